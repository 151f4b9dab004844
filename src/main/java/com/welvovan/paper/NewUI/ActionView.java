/*
 * Shows a set of shortcut cards that each open another screen, plus a progress bar driven by the
 * static SharedPreferencesManager.progressBarCount. onCreateView inflates the layout, sets the
 * progress display, picks which rows of cards are visible from the stored role, and attaches a
 * click listener to each card. Both add-customer cards compare the current customer count with a
 * stored limit, or with a default when no limit is stored, before opening the add screen. updateUi
 * refreshes the progress display later and does nothing for a view that is still null.
 */
package com.welvovan.paper.NewUI;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welvovan.paper.NewsPaper.CredentialsActivity;
import com.welvovan.paper.NewsPaper.DesktopActivity;
import com.welvovan.paper.NewsPaper.NewProfile;
import com.welvovan.paper.NewsPaper.ProfileActivity;
import com.welvovan.paper.NewsPaper.ReferralActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.cyrovia.common.widget.BaseFragment;

public class ActionView extends BaseFragment {

    /**
     * Kept as fields, unlike the cards, so updateUi can reach them after onCreateView returns.
     */
    private ProgressBar pbProcessing;
    private TextView tv_textProgress;
    private View rootview;

    /**
     * The public no-argument constructor is what the framework uses when it recreates the
     * fragment.
     */
    public ActionView() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (rootview != null) {                    // Detach a previously created view from its old parent
            ViewGroup parent = (ViewGroup) rootview.getParent();
            if (parent != null)
                parent.removeView(rootview);
        }
        try {
            rootview = inflater.inflate(R.layout.action_view, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }
        if (getActivity() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        CardView cardAddCustomer = rootview.findViewById(R.id.card_add_customer);
        CardView cardAddPlan =  rootview.findViewById(R.id.card_add_plan);
        CardView cardAddBank =  rootview.findViewById(R.id.card_add_bank);
        CardView cardProfileDetails =  rootview.findViewById(R.id.card_profile_details);
        CardView cardShareCatalog =  rootview.findViewById(R.id.card_share_catelog);
        CardView cardAddExpense =  rootview.findViewById(R.id.card_add_expense);
        CardView card_refer =  rootview.findViewById(R.id.card_refer);
        CardView cardDesktop =  rootview.findViewById(R.id.card_desktop);
        CardView cardAddCustomerA = rootview.findViewById(R.id.card_add_customer_a);
        CardView cardShareCatalogA =  rootview.findViewById(R.id.card_share_catelog_a);
        CardView cardAddExpenseA =  rootview.findViewById(R.id.card_add_expense_a);
        CardView cardReferA =  rootview.findViewById(R.id.card_refera);
        CardView cardLoanShop =  rootview.findViewById(R.id.card_loan_shop);
        CardView cardReferShop =  rootview.findViewById(R.id.card_refer_shop);
        CardView cardAddCustomerShop =  rootview.findViewById(R.id.card_add_customer_shop);

        LinearLayout ll_first =  rootview.findViewById(R.id.ll_first);
        LinearLayout ll_second =  rootview.findViewById(R.id.ll_second);
        LinearLayout ll_third =  rootview.findViewById(R.id.ll_third);
        LinearLayout ll_fourth =  rootview.findViewById(R.id.ll_fourth);
        LinearLayout ll_fifth =  rootview.findViewById(R.id.ll_fifth);
        LinearLayout ll_shop =  rootview.findViewById(R.id.ll_shop);

        pbProcessing = rootview.findViewById(R.id.pbProcessing);
        tv_textProgress = rootview.findViewById(R.id.tv_textProgress);

        // Tints the bar with a fixed color parsed from a hex string.
        pbProcessing.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#303C90")));

        // A count of 0 or less hides both progress views; a positive count shows the bar at that
        // value and the text as the count followed by a percent sign, e.g. 40 gives "40%".
        if (SharedPreferencesManager.progressBarCount > 0) {
            pbProcessing.setProgress(SharedPreferencesManager.progressBarCount);
            tv_textProgress.setText(SharedPreferencesManager.progressBarCount + "%");
            pbProcessing.setVisibility(View.VISIBLE);
            tv_textProgress.setVisibility(View.VISIBLE);
        } else {
            pbProcessing.setVisibility(View.GONE);
            tv_textProgress.setVisibility(View.GONE);
        }

        // The role is compared as text, ignoring case, with "9". For that role the third and fifth
        // rows show and the first, second and fourth are hidden; any other role shows rows one,
        // two and four. The shop row is hidden either way.
        if (SharedPreferencesManager.getRole().equalsIgnoreCase("9")) {
            // For role 9 this card also depends on the can-add-customer permission; INVISIBLE
            // rather than GONE keeps its space, so the rest of the row does not shift.
            if (SharedPreferencesManager.getSharedBooleanPermission(SharedPreferencesManager.KEY_CAN_ADD_CUSTOMER)) {
                cardAddCustomerA.setVisibility(View.VISIBLE);
            } else {
                cardAddCustomerA.setVisibility(View.INVISIBLE);
            }
            ll_first.setVisibility(View.GONE);
            ll_second.setVisibility(View.GONE);
            ll_third.setVisibility(View.VISIBLE);
            ll_fifth.setVisibility(View.VISIBLE);
            ll_fourth.setVisibility(View.GONE);
            ll_shop.setVisibility(View.GONE);
        } else {
            ll_first.setVisibility(View.VISIBLE);
            ll_second.setVisibility(View.VISIBLE);
            ll_third.setVisibility(View.GONE);
            ll_fifth.setVisibility(View.GONE);
            ll_fourth.setVisibility(View.VISIBLE);
            ll_shop.setVisibility(View.GONE);

        }
        // Reuses the referral card's listener, so both cards open the same screen; card_refer's
        // listener is set later in this method, before any tap can happen.
        cardReferShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card_refer.performClick();
            }
        });
        cardAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferencesManager.getSharedInt(getActivity(), "did");

                int customerCount = Utility.getCustomerCount();
                int storeCap = SharedPreferencesManager.getSharedInt(getActivity(), SharedPreferencesManager.KEY_CUSTOMER_LIMIT, 0);
                // A stored limit of 0 means none is stored, so the default limit applies. Example:
                // count 10, stored 0, default 15 gives cap 15, and 10 < 15 opens
                // AddCustomerNewActivity; at count 15 the premium-feature prompt shows instead.
                int customerCap = storeCap == 0 ? Utility.getDefaultCustomerLimit(getActivity()) : storeCap;

                if (customerCount < customerCap) {
                    Intent intent = new Intent(getActivity(), AddCustomerNewActivity.class);
                    startActivity(intent);
                } else {
                    Utility.showPremiumFeature(getActivity(), true);
                }

            }
        });
        cardDesktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DesktopActivity.class);
                startActivity(intent);
            }
        });
        card_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReferralActivity.class);
                startActivity(intent);
            }
        });
        cardReferA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReferralActivity.class);
                startActivity(intent);
            }
        });


        CardView cardSms = rootview.findViewById(R.id.card_sms);
        // The SMS card is hidden but keeps its space, and its listener is still attached.
        cardSms.setVisibility(View.INVISIBLE);
        cardSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BulkSmsActivity.class);
                startActivity(intent);
            }
        });


        // Same limit check as cardAddCustomer, for the card shown in the role 9 layout.
        cardAddCustomerA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int customerCount = Utility.getCustomerCount();
                int storeCap = SharedPreferencesManager.getSharedInt(getActivity(), SharedPreferencesManager.KEY_CUSTOMER_LIMIT, 0);
                int customerCap = storeCap == 0 ? Utility.getDefaultCustomerLimit(getActivity()) : storeCap;

                if (customerCount < customerCap) {
                    Intent intent = new Intent(getActivity(), AddCustomerNewActivity.class);
                    startActivity(intent);
                } else {
                    Utility.showPremiumFeature(getActivity(), true);
                }

            }
        });

        cardAddPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AddProductNewActivity.class);
                startActivity(intent);

            }
        });

        cardAddBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CredentialsActivity.class);
                // The details extra set to 1 is passed along to CredentialsActivity.
                intent.putExtra("details", 1);
                startActivity(intent);


            }
        });
        cardProfileDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                // Tells ProfileActivity which kind of change it was opened for.
                intent.putExtra("called_from", NewProfile.CalledFor.CHANGE_GENERAL_DETAIL);
                startActivity(intent);

            }
        });


        cardShareCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PamphletActivity.class);
                startActivity(intent);

            }
        });
        cardAddExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ExpenseActivity.class);
                startActivity(intent);

            }
        });

        // The A-suffixed cards open the same screens as their plain counterparts.
        cardShareCatalogA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PamphletActivity.class);
                startActivity(intent);

            }
        });
        cardAddExpenseA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ExpenseActivity.class);
                startActivity(intent);

            }
        });

        return rootview;

    }

    /**
     * Unlike onCreateView, this always shows both views, even when the count is 0.
     */
    public void updateUi() {
        if (pbProcessing != null) {
            pbProcessing.setProgress(SharedPreferencesManager.progressBarCount);
            pbProcessing.setVisibility(View.VISIBLE);
        }
        if (tv_textProgress != null) {
            tv_textProgress.setText(SharedPreferencesManager.progressBarCount + "%");
            tv_textProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

}
