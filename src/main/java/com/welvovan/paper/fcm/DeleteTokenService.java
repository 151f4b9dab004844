/*
 * Background service that reads the device's current Firebase messaging token, deletes it on the
 * device, and then asks the server to clear that same token. onHandleIntent runs on the
 * IntentService worker thread and stores the token in a field. onDestroy runs after the intent has
 * been handled, and it passes that field to ClearServerFbToken. If reading the token fails, the
 * field keeps its initial value and that value is what gets sent.
 */
package com.welvovan.paper.fcm;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public class DeleteTokenService extends IntentService {
    private String token = "";


    public DeleteTokenService(String name) {
        super(name);    }

    public DeleteTokenService() {
        super("deleteToken");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        try {
            // The listener and the code after the await both write token from the same task, so
            // the field ends up holding the fetched token either way.
            Task<String> tokenTask = FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isSuccessful()) {
                                token = task.getResult();
                            }
                        }
                    });
            try {
                // Tasks.await blocks this worker thread until the token task finishes, so the
                // token is read before the delete below starts.
                Tasks.await(tokenTask);
                token = tokenTask.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Task that deleteToken returns is not awaited, so the delete can still be running
            // when onDestroy sends the clear request.
            FirebaseMessaging.getInstance().deleteToken();


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

        // Placed here so it runs only after onHandleIntent has returned and filled in token.
        ClearServerFbToken clearServerFbToken = new ClearServerFbToken(this,token);
        clearServerFbToken.perfromClear();

        super.onDestroy();
    }
}
