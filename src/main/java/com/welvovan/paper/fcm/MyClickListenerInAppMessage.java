/*
 * Handles taps on Firebase in-app message buttons by matching the button's action URL against five
 * fixed links. On a match it opens SplashActivity with extras that name the next destination. Each
 * branch builds a new Bundle and sets click_action. Four branches also set click to
 * OPEN_EVERYTHING and a numeric type. Each branch then starts the activity with clear-top and
 * single-top flags. A null, empty or unmatched URL does nothing.
 */
package com.welvovan.paper.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvovan.paper.NewsPaper.SplashActivity;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class MyClickListenerInAppMessage implements FirebaseInAppMessagingClickListener {

    /**
     * This context is the one used both to build the explicit intent and to start the activity.
     */
    private Context context;

    public MyClickListenerInAppMessage(Context context) {
        this.context = context;
    }

    @Override
    public void messageClicked(@NonNull InAppMessage inAppMessage, @NonNull Action action) {
        String actionUrl = action.getActionUrl();
        Bundle bundle = null;
        // The null check must come first because equalsIgnoreCase is called on actionUrl itself; a
        // null URL fails every branch and no activity starts.
        if (actionUrl != null && !actionUrl.isEmpty() && actionUrl.equalsIgnoreCase("https://app-links.example/policychatForHelp")) {
            bundle = new Bundle();
            Intent intent = new Intent(context, SplashActivity.class);
            // Only this branch puts a command word in click_action and sets no click or type. The
            // other branches put a fully qualified activity class name under the same key.
            bundle.putString("click_action", "OPEN_FRESH_CHAT_POLICY");
            intent.putExtras(bundle);
            // With CLEAR_TOP and SINGLE_TOP together, an existing SplashActivity is brought to the
            // front and receives the intent, rather than a new copy being stacked on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (actionUrl != null && !actionUrl.isEmpty() && actionUrl.equalsIgnoreCase("https://app-links.example/refer")) {
            bundle = new Bundle();
            Intent intent = new Intent(context, SplashActivity.class);
            bundle.putString("click_action", "com.welvovan.paper.NewsPaper.ReferralActivity");
            bundle.putString("click", "OPEN_EVERYTHING");
            // The type values go with the destinations: 1003 for referral, 1004 for premium, 1005
            // for desktop and 1006 for the loan screen. The other branches repeat this pattern
            // with their own values.
            bundle.putInt("type", 1003);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (actionUrl != null && !actionUrl.isEmpty() && actionUrl.equalsIgnoreCase("https://app-links.example/premium")) {
            bundle = new Bundle();
            Intent intent = new Intent(context, SplashActivity.class);
            bundle.putString("click_action", "com.welvovan.paper.NewUI.BuyPremiumActivity");
            bundle.putString("click", "OPEN_EVERYTHING");
            bundle.putInt("type", 1004);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (actionUrl != null && !actionUrl.isEmpty() && actionUrl.equalsIgnoreCase("https://app-links.example/desktop")) {
            bundle = new Bundle();
            Intent intent = new Intent(context, SplashActivity.class);
            bundle.putString("click_action", "com.welvovan.paper.NewUI.DesktopActivity");
            bundle.putString("click", "OPEN_EVERYTHING");
            bundle.putInt("type", 1005);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else if (actionUrl != null && !actionUrl.isEmpty() && actionUrl.equalsIgnoreCase("https://app-links.example/business_loan")) {
            bundle = new Bundle();
            Intent intent = new Intent(context, SplashActivity.class);
            bundle.putString("click_action", "com.welvovan.paper.NewUI.LoanActivity");
            bundle.putString("click", "OPEN_EVERYTHING");
            bundle.putInt("type", 1006);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
