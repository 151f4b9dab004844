/*
 * Holds static one-line wrappers around Android calls that need newer API levels, so that callers
 * in this package make those calls through one place. createChannel wraps the NotificationChannel
 * constructor (API 26). The startForegroundService overloads forward an intent to
 * Context.startForegroundService (API 26) for each listed activity type. The startForeground
 * overloads forward to the three-argument Service.startForeground that takes a foreground service
 * type (API 29). Overloads are chosen by the caller's static type, so only the listed activity and
 * service types can be passed.
 */
package com.welvovan.paper.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.welvovan.paper.ManageAgent.AddAgentActivity;
import com.welvovan.paper.ManageAgent.AgentActivitiesActivity;
import com.welvovan.paper.NewUI.AddCustomerNewActivity;
import com.welvovan.paper.NewUI.CollectionSummaryActivity;
import com.welvovan.paper.NewUI.ExpenseActivity;
import com.welvovan.paper.NewsPaper.AreaWiseSubscriptionActivity;
import com.welvovan.paper.NewsPaper.CustomerProductActivity;
import com.welvovan.paper.NewsPaper.DeliveryDataActivity;
import com.welvovan.paper.NewsPaper.ExportContacts;
import com.welvovan.paper.NewsPaper.SplashActivity;

public final class NotificationHelper {

    /**
     * Only builds the channel; the caller still has to register it with
     * NotificationManager.createNotificationChannel, as each service here does.
     */
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Returns the ComponentName from startForegroundService; the started service must then call
     * startForeground promptly.
     */
    public static ComponentName startForegroundService(FragmentActivity fragmentActivity,
                                                       Intent intent) {
        return fragmentActivity.startForegroundService( intent );
    }

    public static ComponentName startForegroundService(AddAgentActivity addAgentActivity,
                                                       Intent intent) {
        return addAgentActivity.startForegroundService( intent );
    }

    public static ComponentName startForegroundService(AgentActivitiesActivity agentActivitiesActivity, Intent intent) {
        return agentActivitiesActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(AddCustomerNewActivity addCustomerNewActivity, Intent intent) {
        return addCustomerNewActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(CollectionSummaryActivity collectionSummaryActivity, Intent intent) {
        return collectionSummaryActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(ExpenseActivity expenseActivity, Intent intent) {
        return expenseActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(AreaWiseSubscriptionActivity areaWiseSubscriptionActivity, Intent intent) {
        return areaWiseSubscriptionActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(CustomerProductActivity customerProductActivity, Intent intent) {
        return customerProductActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(DeliveryDataActivity deliveryDataActivity, Intent intent) {
        return deliveryDataActivity.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(ExportContacts exportContacts, Intent intent) {
        return exportContacts.startForegroundService(intent);
    }

    /**
     * The parameter is a SplashActivity despite its name, and the call forwards the intent the
     * same way as the other overloads.
     */
    public static ComponentName startForegroundService(SplashActivity addAgentActivity,
                                                       Intent intent) {
        return addAgentActivity.startForegroundService( intent );
    }

    /**
     * Has no body and does nothing when called.
     */
    public static void noop() {
    }

    /**
     * Forwards the id, notification and type unchanged to the three-argument startForeground.
     */
    public static void startForeground(DownloadService downloadService, int notificationId,
                                       Notification notification, int foregroundServiceType) {
        downloadService.startForeground( notificationId,
                notification ,foregroundServiceType);
    }

    /**
     * DownloadServiceAgentActivity calls this only on API 34+, passing the short-service type.
     */
    public static void startForeground(DownloadServiceAgentActivity downloadService, int notificationId,
                                       Notification notification, int foregroundServiceType) {
        downloadService.startForeground( notificationId,
                notification ,foregroundServiceType);
    }

    /**
     * ExportContactsService calls this only on API 34+, always with its fixed NOTIFICATION_ID.
     */
    public static void startForeground(ExportContactsService exportContactsService,
                                       int notificationId, Notification notification, int foregroundServiceType) {
        exportContactsService.startForeground( notificationId, notification,foregroundServiceType );
    }

    /**
     * GetAllContact calls this on API 34+ with id 122 and leaves the foreground right afterwards.
     */
    public static void startForeground(GetAllContact getAllContact, int notificationId,
                                       Notification notification, int foregroundServiceType) {
        getAllContact.startForeground( notificationId, notification ,foregroundServiceType);
    }
}
