/*
 * Shows five tappable video tiles in English, one for each of these topics: adding a customer,
 * adding a plan, adding a subscription, generating a bill and collecting a payment. Every tile's
 * click first reports the play through MyApplication.sendVideoPlay, using the action
 * "Action_Video_Play" and a label that names the topic and "English". It then starts
 * YouTubePlayActivity with that tile's video reference in the "url" extra. No state is shared
 * between tiles.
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

public class EnglishFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the fragment manager attaches the returned
        // view to its container itself.
        View view = inflater.inflate(R.layout.fragment_english, null, false);
        FrameLayout fl_eng_video_1 = view.findViewById(R.id.fl_eng_video_1);
        FrameLayout fl_eng_video_2 = view.findViewById(R.id.fl_eng_video_2);
        FrameLayout fl_eng_video_3 = view.findViewById(R.id.fl_eng_video_3);
        FrameLayout fl_eng_video_4 = view.findViewById(R.id.fl_eng_video_4);
        FrameLayout fl_eng_video_5 = view.findViewById(R.id.fl_eng_video_5);

        // First tile: adding a customer.
        fl_eng_video_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click can arrive after the fragment is detached, when getActivity returns
                // null. This check then skips both the report and the launch.
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "AddCustomer English");
                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    // Each tile passes only its own reference string under the same "url" key, so
                    // the player activity needs no other extra.
                    intent.putExtra("url", "BA9iANk6jSY");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Second tile: reports an AddPlan play and opens its video the same way as the first tile.
        fl_eng_video_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "AddPlan English");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "v65x0BlLKJ4");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Third tile: the AddSubscription video, launched with the same null check and extra key.
        fl_eng_video_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "AddSubscription English");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "KPbC95EKyAI");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Fourth tile: the bill-generation video. Its report label is written in lower case after
        // the first word, unlike the others.
        fl_eng_video_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "Generate bill English");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "--_2zTQ6U0s");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Fifth tile: the payment-collection video, handled like the other four.
        fl_eng_video_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    MyApplication.sendVideoPlay("Action_Video_Play", "CollectPayment English");

                    Intent intent = new Intent(getActivity(), YouTubePlayActivity.class);
                    intent.putExtra("url", "C5ZjkK0-19M");
                    getActivity().startActivity(intent);
                }
            }
        });

        return view;
    }
}
