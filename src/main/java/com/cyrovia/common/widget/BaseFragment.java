/*
 * Abstract fragment base that lets subclasses run code once a host activity exists, and pass
 * objects out to a registered callback. getAvailableActivity calls the listener at once when an
 * activity is present, or stores it; whichever onAttach overload runs next delivers the activity
 * and clears the stored listener so it fires once. invokeCallback forwards only when a callback
 * has been set.
 */
package com.cyrovia.common.widget;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {


    private CallbackFromFragment callbackFromFragment;
    /**
     * Holds one pending listener only; a second call before attach replaces the first.
     */
    private IActivityEnabledListener aeListener;

    public void setCallbackFromFragment(CallbackFromFragment callbackFromFragment) {
        this.callbackFromFragment = callbackFromFragment;
    }

    protected void getAvailableActivity(IActivityEnabledListener aeListener) {
        if (this.getActivity() == null) {
            this.aeListener = aeListener;
        } else
            aeListener.onActivityEnabled(this.getActivity());
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (aeListener != null) {
            aeListener.onActivityEnabled((FragmentActivity) activity);
            aeListener = null;
        }
    }

    protected void invokeCallback(Object object) {

        if (callbackFromFragment != null)
            callbackFromFragment.fragmentHasSomethingForYou(object);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (aeListener != null) {
            aeListener.onActivityEnabled((FragmentActivity) context);
            aeListener = null;
        }
    }

    public interface IActivityEnabledListener {
        void onActivityEnabled(FragmentActivity act);
    }

    public interface CallbackFromFragment {
        void fragmentHasSomethingForYou(Object o);
    }
}
