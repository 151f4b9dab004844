/*
 * Shows five tappable video tiles in Hindi. They cover the same topics in the same order as the
 * English page and reuse its fl_eng_video view ids. Every click reports the play through
 * MyApplication.sendVideoPlay, with "Action_Video_Play" and a label ending in "Hindi". It then
 * launches YouTubePlayActivity with that tile's own reference in the "url" extra, so only the
 * labels and references differ between the two pages.
 */
package com.welvovan.paper.NewUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.YouTubePlayActivity;
import com.welvovan.paper.R;
import com.cyrovia.common.widget.BaseFragment;

public class HindiFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the inflated view is returned unattached, and the fragment manager
        // adds it to the container.
        View view = inflater.inflate(R.layout.fragment_hindi, null, false);
        FrameLayout fl_eng_video_1 = view.findViewById(R.id.fl_eng_video_1);
        FrameLayout fl_eng_video_2 = view.findViewById(R.id.fl_eng_video_2);
        FrameLayout fl_eng_video_3 = view.findViewById(R.id.fl_eng_video_3);
        FrameLayout fl_eng_video_4 = view.findViewById(R.id.fl_eng_video_4);
        FrameLayout fl_eng_video_5 = view.findViewById(R.id.fl_eng_video_5);
        // First tile: the customer-adding video in Hindi.
        fl_eng_video_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is checked for each click because the fragment may already be
                // detached when a click is delivered.
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "AddCustomer Hindi");
                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    // The player activity gets only this reference string under the "url" key.
                    intent.putExtra("url", "0vsikTIJ6uw");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Second tile: the plan video, with the same reporting and launch steps as the first tile.
        fl_eng_video_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "AddPlan Hindi");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "v3xnO-FarLA");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Third tile: the subscription video, reported under AddSubscription Hindi.
        fl_eng_video_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "AddSubscription Hindi");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "cqefOIjPhaw");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Fourth tile: the bill-generation video. As on the English page, its label wording
        // differs in case from the other labels.
        fl_eng_video_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "Generate bill Hindi");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "OzCz8i_Z1B4");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Fifth tile: the payment-collection video, handled like the rest.
        fl_eng_video_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "CollectPayment Hindi");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "w41h6K14GNU");
                    getActivity().startActivity(intent);
                }
            }
        });

        return view;
    }
}
