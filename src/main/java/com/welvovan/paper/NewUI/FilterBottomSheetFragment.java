/*
 * Shows a bottom-sheet dialog where the user picks customer filters: payment type, payment mode,
 * customer status, a due-date range, billing areas and follow-up timing. It reports the result to
 * a host through the OnFilter callback. onCreateView binds the views and listeners, restores
 * earlier choices from the argument Bundle in setData, then starts a cursor loader whose distinct
 * locality values fill the area RecyclerView. Button changes update boolean fields through
 * onCheckedChanged, date pickers update the date strings, and area rows store their selection on
 * the FilterDataArea items themselves. Apply sends a Bundle of all choices to onFilterSet, or
 * calls onReset when nothing narrows the set; Reset clears every choice and calls onReset.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.FilterDataArea;
import com.cyrovia.common.widget.DateView;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Acts as the shared checked-change listener for the thirteen fixed filter buttons and as the
 * callbacks for both loader ids. Area rows use the adapter's own per-row listeners instead.
 */
public class FilterBottomSheetFragment extends BottomSheetDialogFragment
        implements CompoundButton.OnCheckedChangeListener,
        LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Small indicators beside each section header. setData and the reset handler make each one
     * visible only while something in its section is checked, or while areas are selected.
     */
    private TextView customerStatus_selected,payment_mode_selected,payment_selected,dueDate_selected,bill_area_selected,empty_view_selected_follow;
    private OnFilter callback;
    /**
     * Mirror cb_today, cb_tomorrow, cb_thismonth, cb_custom and cb_nodate through
     * onCheckedChanged, and go into the result Bundle under keys of the same names.
     */
    private boolean isFollowToday,isFollowTomorrow,isFollowThisMonth,isFollowCustom,isNoFollowup ;
    private LinearLayout ll_dueDate;
    private RecyclerView lv_area_display;
    private RadioButton cb_today,cb_tomorrow,cb_thismonth,cb_custom,cb_nodate,cb_Paid, cb_Unpaid, cb_Advnace, rb_Online,rb_Offline,rb_Active,rb_InActive;
    /**
     * min and max hold the loaded balance bounds; minStart and maxStart hold the chosen sub-range.
     * Static fields are initialised when the class loads, before any instance exists, so these
     * start at 0 and 100 even though the constants are declared below.
     */
    private int min = DEFAULT_MINIMUM_VALUE, max = DEFAULT_MAXIMUM_VALUE, minStart = DEFAULT_MINIMUM_VALUE, maxStart = DEFAULT_MAXIMUM_VALUE;
    private static int DEFAULT_MINIMUM_VALUE = 0;
    private static int DEFAULT_MAXIMUM_VALUE = 100;
    /**
     * Distinct ids let the one callback object tell the two queries apart in onCreateLoader and
     * onLoadFinished.
     */
    private static int BALANCE_LOADER = 2011; //Loader for balance range
    private static int AREA_LOADER = 3011; //Loader for area

    /**
     * Holds the fragment's argument Bundle, not an Intent; setData reads every earlier filter
     * choice from it.
     */
    private Bundle intent;
    private Activity mContext;
    private CheckBox cb_dueDate;
    /**
     * Names of the selected areas. setData seeds it from the arguments, displayListView uses it to
     * pre-check rows, and apply rebuilds it from the adapter's items.
     */
    private ArrayList<String> TotalAreaList = new ArrayList<>();
    private MyCustomAdapter dataAdapter = null;
    /**
     * One FilterDataArea per locality returned by the area loader. The adapter built in
     * displayListView holds this same list, so row checkbox changes are written straight into
     * these items.
     */
    private ArrayList<FilterDataArea> AreaString = new ArrayList<>();
    static FilterBottomSheetFragment instance;
    private CardView card_view_billArea,cv_followup_select_date;

    /**
     * Static, so every instance shares them and they outlive a dismissed dialog. Apply copies them
     * from minStart and maxStart, reset copies them from min and max, and onLoadFinished fills
     * them only while they are still zero.
     */
    private static int maxStartMain,minStartMain;
    private RadioGroup ll_PaymentType,rbg_PaymentMode,ll_followup,rbg_CustomerStatus;
    private Boolean isPaid = false,isUnpaid = false,isAdvance = false,isOnline = false,isOffline = false,isActive = false,isInActive = false,isDueDate = false;
    /**
     * Written in setData from the "min" and "max" argument keys, together with minStart and
     * maxStart.
     */
    private int min_from_intent, max_from_intent;
    private ArrayList<String> PassedAreaList = new ArrayList<>();
    /**
     * Becomes true on apply when no area is chosen, the range covers the full loaded bounds and no
     * flag is set; it then selects the onReset path.
     */
    private boolean flagResetAll=false ;
    private DateView dv_from_date, dv_to_date, dv_followup_select_date;
    /**
     * fromDate, DGfollowDate and toDate hold the picked dates; startDate, followupDate and endDate
     * hold their format_date_db strings, and those strings are what go into the result Bundle.
     */
    private DateGeneral fromDate = new DateGeneral();
    private String startDate,endDate,followupDate;
    private  DateGeneral DGfollowDate = new DateGeneral();
    /**
     * The end of the due-date range starts from a DateGeneral passed through setLastDayOfMonth().
     */
    private DateGeneral toDate = new DateGeneral().setLastDayOfMonth();
    /**
     * Stored under the "flag" key of the result Bundle whenever at least one filter narrows the
     * set.
     */
    private int RESPONSE_CODE_FILTER = 1;

    /**
     * Apply and Reset both report to this callback. Apply skips the call when it is null.
     */
    public void setCallback(OnFilter callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.bottom_sheet_filter, container, false);

        intent = getArguments();
        // With no host activity, the bare layout is returned with no listeners, no restored state
        // and no loader.
        if (getActivity() == null) return view;
        // setUpForBottomSheet must run before setData, because setData checks buttons and sets
        // DateViews that are looked up there. mContext must also be set before the section click
        // handlers or the area loader use it.
        setUpForBottomSheet(view);
        mContext = getActivity();
        setData(intent);
        // The loader belongs to the activity's LoaderManager, so it can outlive this fragment's
        // view. A missing or stopped loader is created with initLoader; a started one is restarted
        // so it runs a fresh query and delivers to this new instance.
        if (getActivity().getSupportLoaderManager().getLoader(AREA_LOADER) == null
                || !getActivity().getSupportLoaderManager().getLoader(AREA_LOADER).isStarted()) {
            getActivity().getSupportLoaderManager().initLoader(AREA_LOADER, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(AREA_LOADER, null, this);

        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Destroys the activity-scoped area loader so it stops delivering cursors to this fragment
        // once its views are gone.
        if (getActivity() != null) getActivity().getSupportLoaderManager().destroyLoader(AREA_LOADER);
        super.onDestroyView();
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds its dialog as a
        // BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The sheet container can only be looked up once the dialog is showing, so the behaviour
        // is configured in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // design_bottom_sheet is the container frame the Material bottom-sheet dialog
                // wraps around the content.
                FrameLayout bottomSheet = d.findViewById(com.welvovan.paper.R.id.design_bottom_sheet);

                // A transparent container leaves only the inflated layout's own background
                // visible.
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                // The sheet opens fully expanded. With skipCollapsed it never stops at the peek
                // height, and being hideable lets it be dragged away to dismiss.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
        return dialog;
    }

    private void setUpForBottomSheet(View view){
        TextView payment_type = view.findViewById(R.id.payment_type);
        TextView payment_mode = view.findViewById(R.id.payment_mode);
        TextView empty_view_follow = view.findViewById(R.id.empty_view_follow);
        TextView customerStatus = view.findViewById(R.id.customerStatus);
        TextView dueDate = view.findViewById(R.id.dueDate);
        TextView bill_area = view.findViewById(R.id.empty_view);

        RelativeLayout rl_payment_type = view.findViewById(R.id.rl_payment_type);
        RelativeLayout rl_payment_mode = view.findViewById(R.id.rl_payment_mode);
        RelativeLayout rl_empty_follow = view.findViewById(R.id.rl_empty_follow);
        RelativeLayout rl_customerStatus = view.findViewById(R.id.rl_customerStatus);
        RelativeLayout rl_dueDate = view.findViewById(R.id.rl_dueDate);
        RelativeLayout rl_bill_area = view.findViewById(R.id.rl_empty_view);

        cv_followup_select_date = view.findViewById(R.id.cv_followup_select_date);
        payment_selected = view.findViewById(R.id.payment_selected);
        payment_mode_selected = view.findViewById(R.id.payment_mode_selected);
        customerStatus_selected = view.findViewById(R.id.customerStatus_selected);
        dueDate_selected = view.findViewById(R.id.dueDate_selected);
        bill_area_selected = view.findViewById(R.id.empty_view_selected);
        empty_view_selected_follow = view.findViewById(R.id.empty_view_selected_follow);

        ll_PaymentType = view.findViewById(R.id.ll_PaymentType);
        rbg_PaymentMode = view.findViewById(R.id.rbg_PaymentMode);
        ll_followup = view.findViewById(R.id.ll_followup);
        rbg_CustomerStatus = view.findViewById(R.id.rbg_CustomerStatus);
        ll_dueDate = view.findViewById(R.id.ll_dueDate);
        card_view_billArea = view.findViewById(R.id.card_view_billArea);

        cb_Paid = view.findViewById(R.id.cb_Paid);
        cb_Unpaid = view.findViewById(R.id.cb_Unpaid);
        cb_Advnace = view.findViewById(R.id.cb_Advnace);
        rb_Online = view.findViewById(R.id.rb_Online);
        rb_Offline = view.findViewById(R.id.rb_Offline);
        rb_Active = view.findViewById(R.id.rb_Active);
        rb_InActive = view.findViewById(R.id.rb_InActive);
        cb_dueDate = view.findViewById(R.id.cb_dueDate);

        cb_today = view.findViewById(R.id.cb_today);
        cb_tomorrow = view.findViewById(R.id.cb_tomorrow);
        cb_thismonth = view.findViewById(R.id.cb_thismonth);
        cb_custom = view.findViewById(R.id.cb_custom);
        cb_nodate = view.findViewById(R.id.cb_nodate);
        lv_area_display = view.findViewById(R.id.area_list_view);
        dv_from_date = view.findViewById(R.id.dv_from_date);
        dv_to_date = view.findViewById(R.id.dv_to_date);
        dv_followup_select_date = view.findViewById(R.id.dv_followup_select_date);

        // A placeholder adapter so apply can read an empty list before the loader delivers. It is
        // not attached to the RecyclerView; displayListView replaces it.
        dataAdapter = new MyCustomAdapter(new ArrayList<FilterDataArea>());

        // Each DateView callback keeps the picked DateGeneral and its database string. On
        // ParseException the error is printed and the string keeps its previous value.
        dv_from_date.setCallback(new DateView.OnDateSetListener() {
            @Override
            public void onDateSet(DateGeneral date) {
                try {
                    fromDate = date;
                    startDate = fromDate.format_date_db();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        dv_followup_select_date.setCallback(new DateView.OnDateSetListener() {
            @Override
            public void onDateSet(DateGeneral date) {
                try {
                    DGfollowDate = date;
                    followupDate = DGfollowDate.format_date_db();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        dv_to_date.setCallback(new DateView.OnDateSetListener() {
            @Override
            public void onDateSet(DateGeneral date) {
                try {
                    toDate = date;
                    endDate = toDate.format_date_db();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // All thirteen fixed buttons share onCheckedChanged, which maps each button's id to its
        // boolean field.
        cb_Paid.setOnCheckedChangeListener(this);
        cb_Unpaid.setOnCheckedChangeListener(this);
        cb_Advnace.setOnCheckedChangeListener(this);
        rb_Online.setOnCheckedChangeListener(this);
        rb_Offline.setOnCheckedChangeListener(this);
        rb_Active.setOnCheckedChangeListener(this);
        rb_InActive.setOnCheckedChangeListener(this);
        cb_dueDate.setOnCheckedChangeListener(this);
        cb_today.setOnCheckedChangeListener(this);
        cb_tomorrow.setOnCheckedChangeListener(this);
        cb_thismonth.setOnCheckedChangeListener(this);
        cb_custom.setOnCheckedChangeListener(this);
        cb_nodate.setOnCheckedChangeListener(this);

        // The due-date header row starts hidden, so that section cannot be opened from its header.
        // isDueDate can still be restored from the arguments.
        rl_dueDate.setVisibility(View.GONE);

        TextView applyFilter = view.findViewById(R.id.applyFilter);
        TextView reset_tv = view.findViewById(R.id.reset);
        reset_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset widens the chosen range back to the full loaded bounds, both on this
                // instance and in the shared static fields.
                minStart = min;
                maxStart = max;
                minStartMain = min;
                maxStartMain = max;
                // PassedAreaList may be null when the arguments had no "AreaList" key, hence the
                // null check.
                if (PassedAreaList != null) PassedAreaList.clear();
                if (TotalAreaList != null) TotalAreaList.clear();

                // Each setChecked(false) on a checked button fires onCheckedChanged, which already
                // clears that button's flag. The assignments below set every flag regardless.
                cb_Paid.setChecked(false);
                cb_Unpaid.setChecked(false);
                cb_Advnace.setChecked(false);
                rb_Online.setChecked(false);
                cb_dueDate.setChecked(false);
                rb_Offline.setChecked(false);
                rb_Active.setChecked(false);
                rb_InActive.setChecked(false);
                cb_today.setChecked(false);
                cb_tomorrow.setChecked(false);
                cb_thismonth.setChecked(false);
                cb_nodate.setChecked(false);

                isPaid = false;
                isUnpaid = false;
                isAdvance = false;
                isOnline = false;
                isOffline = false;
                isActive = false;
                isInActive = false;
                isDueDate = false;

                isFollowToday = false;
                isFollowTomorrow = false;
                isFollowThisMonth = false;
                isFollowCustom = false;
                isNoFollowup = false;
                // The follow-up date goes back to a fresh DateGeneral, and its string and picker
                // are updated to match.
                DGfollowDate = new DateGeneral();
                try{
                    followupDate = DGfollowDate.format_date_db();
                    dv_followup_select_date.setDate(DGfollowDate);
                }catch (ParseException e){
                    e.printStackTrace();
                }
                // Re-running the area query rebuilds AreaString; with TotalAreaList now empty,
                // displayListView marks no row as selected.
                if (getActivity() != null) {
                    getActivity().getSupportLoaderManager().restartLoader(AREA_LOADER, null, FilterBottomSheetFragment.this);
                }

                // The indicators are recomputed from the button states just cleared, the same way
                // setData does it.
                if(cb_Paid.isChecked() || cb_Unpaid.isChecked() || cb_Advnace.isChecked())payment_selected.setVisibility(View.VISIBLE);
                else payment_selected.setVisibility(View.GONE);
                if(rb_Online.isChecked() || rb_Offline.isChecked())payment_mode_selected.setVisibility(View.VISIBLE);
                else payment_mode_selected.setVisibility(View.GONE);
                if(rb_InActive.isChecked() || rb_Active.isChecked())customerStatus_selected.setVisibility(View.VISIBLE);
                else customerStatus_selected.setVisibility(View.GONE);
                if(cb_dueDate.isChecked())dueDate_selected.setVisibility(View.VISIBLE);
                else dueDate_selected.setVisibility(View.GONE);
                if(TotalAreaList.size()>0)bill_area_selected.setVisibility(View.VISIBLE);
                else bill_area_selected.setVisibility(View.GONE);
                if(cb_today.isChecked() || cb_tomorrow.isChecked() ||  cb_thismonth.isChecked() || cb_custom.isChecked() || cb_nodate.isChecked() )empty_view_selected_follow.setVisibility(View.VISIBLE);
                else empty_view_selected_follow.setVisibility(View.GONE);
                // The host learns of the reset before the sheet closes.
                callback.onReset(true);
                dismiss();
            }
        });

        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the loader has delivered, the adapter's list is AreaList-as-AreaString, so
                // row checkbox states are read directly from its items' selected flags.
                ArrayList<FilterDataArea> AreaList;
                if (dataAdapter != null)
                    AreaList = dataAdapter.AreaList;
                else
                    AreaList = new ArrayList<FilterDataArea>();
                TotalAreaList.clear();
                for (int i = 0; i < AreaList.size(); i++) {
                    FilterDataArea countryOldObj = AreaList.get(i);

                    if (countryOldObj.selected) TotalAreaList.add(countryOldObj.Area);
                }
                Bundle bundle = new Bundle();

                // For example, if the loaded bounds are 250 and 9800, the chosen range is 250 to
                // 9800, no area is selected and every flag is false, this is true and the reset
                // path runs. Choosing 500 as the lower bound, or a single area, makes it false.
                flagResetAll = TotalAreaList.size() <= 0 && minStart <= min && maxStart >= max && !isPaid && !isUnpaid && !isAdvance && !isOnline && !isOffline && !isActive && !isInActive && !isDueDate && !isFollowToday && !isFollowTomorrow && !isFollowThisMonth && !isFollowCustom && !isNoFollowup;
                if (!flagResetAll) {

                    // The chosen range is committed to the static fields only when a filter is
                    // applied.
                    minStartMain = minStart;
                    maxStartMain = maxStart;
                    // The host reads these keys; setData reads the same keys back when the sheet
                    // is opened again with this Bundle as its arguments.
                    bundle.putStringArrayList("AreaList", TotalAreaList);
                    bundle.putBoolean("resetButtonClicked", false);
                    bundle.putInt("min", minStartMain);
                    bundle.putInt("max", maxStartMain);

                    bundle.putBoolean("isPaid", isPaid);
                    bundle.putBoolean("isUnpaid", isUnpaid);
                    bundle.putBoolean("isAdvance", isAdvance);
                    bundle.putBoolean("isOnline", isOnline);
                    bundle.putBoolean("isOffline", isOffline);
                    bundle.putBoolean("isActive", isActive);
                    bundle.putBoolean("isInActive", isInActive);
                    bundle.putBoolean("isDueDate", isDueDate);
                    bundle.putString("startDate", startDate);
                    bundle.putString("endDate", endDate);
                    bundle.putBoolean("isFollowToday", isFollowToday);
                    bundle.putBoolean("isFollowTomorrow", isFollowTomorrow);
                    bundle.putBoolean("isFollowThisMonth", isFollowThisMonth);
                    bundle.putBoolean("isFollowCustom", isFollowCustom);
                    bundle.putBoolean("isNoFollowup", isNoFollowup);
                    bundle.putString("isFollowCustomDate",followupDate);


                    // Check if any field has non empty value
                    if (TotalAreaList.size() != 0 || minStartMain > min || maxStartMain < max || isPaid || isUnpaid || isAdvance || isOnline || isOffline || isActive || isInActive || isDueDate || isFollowToday || isFollowTomorrow || isFollowThisMonth || isFollowCustom || isNoFollowup) {
                        // minStartMain and maxStartMain were just copied from minStart and
                        // maxStart, so this test is the exact negation of flagResetAll. Within
                        // this branch the "flag" key is therefore always added.
                        bundle.putInt("flag", RESPONSE_CODE_FILTER);
                    }

                    // onFilterSet receives true to mark that the result came from the apply
                    // button.
                    if (callback != null)
                        callback.onFilterSet(bundle, true);
                    dismiss();
                } else {
                    // Nothing narrows the set, so the host is told to clear its filters instead of
                    // receiving a Bundle.
                    if (callback != null)
                        callback.onReset(true);

                    dismiss();
                }
            }
        });

        // Payment type is the section shown as selected when the sheet first opens.
        payment_type.setTypeface(null, Typeface.BOLD);
        // The six header rows work as an accordion. A tap turns the tapped header white and bold
        // and shows its panel, while the other five turn grey and normal with their panels hidden,
        // including the custom follow-up date card.
        rl_payment_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_payment_type.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                payment_type.setTypeface(null, Typeface.BOLD);
                ll_PaymentType.setVisibility(View.VISIBLE);

                rl_payment_mode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_mode.setTypeface(null, Typeface.NORMAL);
                rbg_PaymentMode.setVisibility(View.GONE);

                rl_customerStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                customerStatus.setTypeface(null, Typeface.NORMAL);
                rbg_CustomerStatus.setVisibility(View.GONE);

                rl_dueDate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                dueDate.setTypeface(null, Typeface.NORMAL);
                ll_dueDate.setVisibility(View.GONE);

                rl_bill_area.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                bill_area.setTypeface(null, Typeface.NORMAL);
                card_view_billArea.setVisibility(View.GONE);

                rl_empty_follow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                empty_view_follow.setTypeface(null, Typeface.NORMAL);
                ll_followup.setVisibility(View.GONE);

                cv_followup_select_date.setVisibility(View.GONE);
            }
        });
        // Same accordion pattern, opening the payment mode radio group.
        rl_payment_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_payment_type.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_type.setTypeface(null, Typeface.NORMAL);
                ll_PaymentType.setVisibility(View.GONE);

                rl_payment_mode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                payment_mode.setTypeface(null, Typeface.BOLD);
                rbg_PaymentMode.setVisibility(View.VISIBLE);

                rl_customerStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                customerStatus.setTypeface(null, Typeface.NORMAL);
                rbg_CustomerStatus.setVisibility(View.GONE);

                rl_dueDate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                dueDate.setTypeface(null, Typeface.NORMAL);
                ll_dueDate.setVisibility(View.GONE);

                rl_bill_area.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                bill_area.setTypeface(null, Typeface.NORMAL);
                card_view_billArea.setVisibility(View.GONE);

                rl_empty_follow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                empty_view_follow.setTypeface(null, Typeface.NORMAL);
                ll_followup.setVisibility(View.GONE);

                cv_followup_select_date.setVisibility(View.GONE);
            }
        });
        // Same accordion pattern, opening the customer status radio group.
        rl_customerStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rl_payment_type.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_type.setTypeface(null, Typeface.NORMAL);
                ll_PaymentType.setVisibility(View.GONE);

                rl_payment_mode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_mode.setTypeface(null, Typeface.NORMAL);
                rbg_PaymentMode.setVisibility(View.GONE);

                rl_customerStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                customerStatus.setTypeface(null, Typeface.BOLD);
                rbg_CustomerStatus.setVisibility(View.VISIBLE);

                rl_dueDate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                dueDate.setTypeface(null, Typeface.NORMAL);
                ll_dueDate.setVisibility(View.GONE);

                rl_bill_area.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                bill_area.setTypeface(null, Typeface.NORMAL);
                card_view_billArea.setVisibility(View.GONE);

                rl_empty_follow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                empty_view_follow.setTypeface(null, Typeface.NORMAL);
                ll_followup.setVisibility(View.GONE);

                cv_followup_select_date.setVisibility(View.GONE);
            }
        });
        // Same accordion pattern, opening the due-date panel.
        rl_dueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_payment_type.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_type.setTypeface(null, Typeface.NORMAL);
                ll_PaymentType.setVisibility(View.GONE);

                rl_payment_mode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_mode.setTypeface(null, Typeface.NORMAL);
                rbg_PaymentMode.setVisibility(View.GONE);

                rl_customerStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                customerStatus.setTypeface(null, Typeface.NORMAL);
                rbg_CustomerStatus.setVisibility(View.GONE);

                rl_dueDate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                dueDate.setTypeface(null, Typeface.BOLD);
                ll_dueDate.setVisibility(View.VISIBLE);

                rl_bill_area.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                bill_area.setTypeface(null, Typeface.NORMAL);
                card_view_billArea.setVisibility(View.GONE);

                rl_empty_follow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                empty_view_follow.setTypeface(null, Typeface.NORMAL);
                ll_followup.setVisibility(View.GONE);

                cv_followup_select_date.setVisibility(View.GONE);
            }
        });
        // Same accordion pattern, opening the area list card.
        rl_bill_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_payment_type.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_type.setTypeface(null, Typeface.NORMAL);
                ll_PaymentType.setVisibility(View.GONE);

                rl_payment_mode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_mode.setTypeface(null, Typeface.NORMAL);
                rbg_PaymentMode.setVisibility(View.GONE);

                rl_customerStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                customerStatus.setTypeface(null, Typeface.NORMAL);
                rbg_CustomerStatus.setVisibility(View.GONE);

                rl_dueDate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                dueDate.setTypeface(null, Typeface.NORMAL);
                ll_dueDate.setVisibility(View.GONE);

                rl_bill_area.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                bill_area.setTypeface(null, Typeface.BOLD);
                card_view_billArea.setVisibility(View.VISIBLE);

                rl_empty_follow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                empty_view_follow.setTypeface(null, Typeface.NORMAL);
                ll_followup.setVisibility(View.GONE);

                cv_followup_select_date.setVisibility(View.GONE);
            }
        });
        // Same accordion pattern for the follow-up options. The only difference is that the custom
        // date card reappears here when the custom option is already checked.
        rl_empty_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rl_payment_type.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_type.setTypeface(null, Typeface.NORMAL);
                ll_PaymentType.setVisibility(View.GONE);

                rl_payment_mode.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                payment_mode.setTypeface(null, Typeface.NORMAL);
                rbg_PaymentMode.setVisibility(View.GONE);

                rl_customerStatus.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                customerStatus.setTypeface(null, Typeface.NORMAL);
                rbg_CustomerStatus.setVisibility(View.GONE);

                rl_dueDate.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                dueDate.setTypeface(null, Typeface.NORMAL);
                ll_dueDate.setVisibility(View.GONE);

                rl_bill_area.setBackgroundColor(ContextCompat.getColor(mContext, R.color.warm_grey_background));
                bill_area.setTypeface(null, Typeface.NORMAL);
                card_view_billArea.setVisibility(View.GONE);

                rl_empty_follow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                empty_view_follow.setTypeface(null, Typeface.BOLD);
                ll_followup.setVisibility(View.VISIBLE);

                // The date picker card is only relevant to the custom follow-up option.
                if(cb_custom.isChecked()) cv_followup_select_date.setVisibility(View.VISIBLE);
                else cv_followup_select_date.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch reads the button field's own isChecked(), which matches the isChecked
        // argument because the event comes from that same button.
        if (buttonView.getId() == R.id.cb_Paid) {
            isPaid = cb_Paid.isChecked();
        } else if (buttonView.getId() == R.id.cb_Unpaid) {
            isUnpaid = cb_Unpaid.isChecked();
        } else if (buttonView.getId() == R.id.cb_Advnace) {
            isAdvance = cb_Advnace.isChecked();
        } else if (buttonView.getId() == R.id.rb_Online) {
            isOnline = rb_Online.isChecked();
        } else if (buttonView.getId() == R.id.rb_Offline) {
            isOffline = rb_Offline.isChecked();
        } else if (buttonView.getId() == R.id.rb_Active) {
            isActive = rb_Active.isChecked();
        } else if (buttonView.getId() == R.id.rb_InActive) {
            isInActive = rb_InActive.isChecked();
        } else if (buttonView.getId() == R.id.cb_dueDate) {
            isDueDate = cb_dueDate.isChecked();
        } else if (buttonView.getId() == R.id.cb_today) {
            isFollowToday = cb_today.isChecked();
            // Picking any fixed follow-up choice hides the custom date card.
            cv_followup_select_date.setVisibility(View.GONE);
        } else if (buttonView.getId() == R.id.cb_tomorrow) {
            isFollowTomorrow = cb_tomorrow.isChecked();
            cv_followup_select_date.setVisibility(View.GONE);
        } else if (buttonView.getId() == R.id.cb_thismonth) {
            isFollowThisMonth = cb_thismonth.isChecked();
            cv_followup_select_date.setVisibility(View.GONE);
        } else if (buttonView.getId() == R.id.cb_custom) {
            isFollowCustom = cb_custom.isChecked();
            // The custom date card is shown only while the follow-up panel is open. If the panel
            // is closed, its header click handler shows the card later.
            if(isFollowCustom){
                if(ll_followup.getVisibility() == View.VISIBLE) cv_followup_select_date.setVisibility(View.VISIBLE);
                else cv_followup_select_date.setVisibility(View.GONE);
            }else cv_followup_select_date.setVisibility(View.GONE);

        } else if (buttonView.getId() == R.id.cb_nodate) {
            // The no-follow-up option leaves the custom date card as it is.
            isNoFollowup = cb_nodate.isChecked();
        }
    }

    private void displayListView() {
        // For each remembered area name, indexOf searches AreaString with a fresh FilterDataArea,
        // so a match depends on FilterDataArea's equals. On -1 the name is skipped and no row is
        // marked.
        for (String Area : TotalAreaList) {

            int index = AreaString.indexOf(new FilterDataArea(Area));
            if (index != -1)
                AreaString.get(index).setSelected(true);
        }


        // The new adapter wraps AreaString itself, and apply reads this adapter. Replacing it on
        // every load keeps apply and the visible list in step.
        dataAdapter = new MyCustomAdapter(AreaString);
        lv_area_display.setAdapter(dataAdapter);
        lv_area_display.setLayoutManager(new LinearLayoutManager(mContext));
        // The list does not take part in nested scrolling, so the sheet's content scrolls as one
        // piece.
        lv_area_display.setNestedScrollingEnabled(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null for any id other than the two known loaders.
        CursorLoader cl = null;
        // An aggregate projection, so the cursor has one row with the lowest and highest
        // balance_amount in columns 0 and 1.
        if (id == BALANCE_LOADER)
            cl = new CursorLoader(getActivity(), DbContract.customer_Entry.CONTENT_URI,
                    new String[]{"min(balance_amount)", "max(balance_amount)"},
                    null,
                    null,
                    null);

        else  if (id == AREA_LOADER)
            cl = new CursorLoader(mContext, DbContract.customer_Entry.CONTENT_URI,
                    new String[]{" DISTINCT (locality)"},
                    null,
                    null,
                    "LOWER(locality) ");

        return cl;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == BALANCE_LOADER) {
            // An empty or null result returns early, keeping the earlier bounds.
            if (data == null || data.getCount() == 0) return;
            data.moveToFirst();
            min = data.getInt(0);
            max = data.getInt(1);
            // The chosen range is replaced only while it still equals both defaults. For example,
            // 0 and 100 become loaded bounds of 250 and 9800, while a range of 500 to 2000
            // restored from the arguments is kept.
            if (maxStart == DEFAULT_MAXIMUM_VALUE && minStart == DEFAULT_MINIMUM_VALUE) {
                maxStart = max;
                minStart = min;
            }
            // Zero marks the static fields as not yet set, so the loaded bounds fill them only in
            // that case.
            if (minStartMain == 0)
                minStartMain = min;
            if (maxStartMain == 0)
                maxStartMain = max;
        } else if (loader.getId() == AREA_LOADER) {
            // An empty or null result returns early, leaving the previous list and adapter in
            // place.
            if (data == null || data.getCount() == 0) return;
            data.moveToFirst();
            Log.d("onLoadFinish ", DatabaseUtils.dumpCursorToString(data));
            // The list is cleared before rebuilding so repeated deliveries, such as after a
            // restart, do not duplicate areas.
            AreaString.clear();
            // A do-while is used because moveToFirst has already placed the cursor on the first
            // row.
            do {
                FilterDataArea info = new FilterDataArea(data.getString(0));
                AreaString.add(info);
            } while (data.moveToNext());
            // The list is rebuilt only after every row has been read, so restored selections are
            // applied to the complete list.
            displayListView();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Implemented by the host. onFilterSet receives the full choice Bundle; onReset is called from
     * both the reset button and an apply with no active filter.
     */
    public interface OnFilter {
        void onFilterSet(Bundle bundle, boolean addButtonClicked);

        void onReset(boolean resetButtonClicked);
    }

    /**
     * Shows one checkbox per area. Checking a row writes straight into the FilterDataArea item, so
     * selection lives in the data list rather than in the views.
     */
    public class MyCustomAdapter extends RecyclerView.Adapter<MyCustomAdapter.ViewHolder> {

        ArrayList<FilterDataArea> AreaList;

        MyCustomAdapter(ArrayList<FilterDataArea> areaList) {
            AreaList = areaList;
        }

        @Override
        public int getItemCount() {
            return AreaList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each row with the activity's layout inflater service taken from mContext.
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.listview_filter_checkbox, null);
            // Each holder gets its own listener instance, so rows never share a position field.
            ViewHolder viewHolder = new ViewHolder(v, new MyOnCheckedChangeListener());
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // updatePosition must run before setChecked, because setChecked can fire the listener.
            // The write then lands on this row's own item with the value it already holds.
            FilterDataArea filterDataArea = AreaList.get(position);
            holder.myOnCheckedChangeListener.updatePosition(position);
            holder.name.setChecked(filterDataArea.selected);
            // Empty area names, and the literal "bl@nk" in any letter case, are labelled with the
            // no_billing_area string instead.
            if (filterDataArea.Area.equals("") || filterDataArea.Area.equalsIgnoreCase("bl@nk"))
                holder.name.setText(R.string.no_billing_area);
            else
                holder.name.setText(filterDataArea.Area);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning the position as the view type gives each position its own view type, so a
         * holder is only reused for the position it was created for.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the row checkbox and the listener attached to it once at creation time.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {

            CheckBox name;
            MyOnCheckedChangeListener myOnCheckedChangeListener;

            private ViewHolder(View ItemView, MyOnCheckedChangeListener myCheckListener) {
                super(ItemView);

                name = ItemView.findViewById(R.id.checkBox1);

                this.myOnCheckedChangeListener = myCheckListener;
                name.setOnCheckedChangeListener(myOnCheckedChangeListener);
            }
        }

        /**
         * Remembers which item its row shows and copies checkbox changes onto that item.
         */
        private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

            /**
             * Starts at 0 and is set by onBindViewHolder before the row's checkbox is updated.
             */
            int position = 0;

            void updatePosition(int pos) {
                position = pos;
            }

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Writes the new state into the adapter's list, which is AreaString once loaded.
                // Apply reads selection from these items.
                FilterDataArea filterDataArea = AreaList.get(position);
                filterDataArea.setSelected(isChecked);

            }
        }

    }

    /**
     * Called only from onCreateView, after the views are bound. Each setChecked below fires
     * onCheckedChanged, which writes back the same flag value just read.
     */
    private void setData(Bundle intent) {
        if (intent != null) {

            // Missing keys read as 0, false or null, which are Bundle's defaults for getInt,
            // getBoolean and getString.
            min_from_intent = minStart = intent.getInt("min");
            max_from_intent = maxStart = intent.getInt("max");
            PassedAreaList = intent.getStringArrayList("AreaList");
            isPaid= intent.getBoolean("isPaid");
            isUnpaid= intent.getBoolean("isUnpaid");
            isAdvance= intent.getBoolean("isAdvance");
            isOnline= intent.getBoolean("isOnline");
            isOffline = intent.getBoolean("isOffline");
            isActive= intent.getBoolean("isActive");
            isInActive= intent.getBoolean("isInActive");
            isDueDate= intent.getBoolean("isDueDate");
            startDate= intent.getString("startDate");
            endDate= intent.getString("endDate");
            isFollowToday= intent.getBoolean("isFollowToday");
            isFollowTomorrow= intent.getBoolean("isFollowTomorrow");
            isFollowThisMonth= intent.getBoolean("isFollowThisMonth");
            isFollowCustom= intent.getBoolean("isFollowCustom");
            followupDate = intent.getString("isFollowCustomDate");
            isNoFollowup= intent.getBoolean("isNoFollowup");

            // The stored range is parsed only when both ends are present; otherwise fromDate and
            // toDate keep their field defaults.
            if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
                fromDate = DateGeneral.getDateFromDbDateTime(startDate);
                toDate = DateGeneral.getDateFromDbDateTime(endDate);
            }
            if(!TextUtils.isEmpty(followupDate)){
                DGfollowDate = DateGeneral.getDateFromDbDateTime(followupDate);
            }

            // The restored flags are pushed into the buttons so the sheet reopens showing the
            // previous choices.
            cb_Paid.setChecked(isPaid);
            cb_Unpaid.setChecked(isUnpaid);
            cb_Advnace.setChecked(isAdvance);
            rb_Online.setChecked(isOnline);
            cb_dueDate.setChecked(isDueDate);
            rb_Offline.setChecked(isOffline);
            rb_Active.setChecked(isActive);
            rb_InActive.setChecked(isInActive);
            cb_today.setChecked(isFollowToday);
            cb_tomorrow.setChecked(isFollowTomorrow);
            cb_thismonth.setChecked(isFollowThisMonth);
            cb_custom.setChecked(isFollowCustom);
            cb_nodate.setChecked(isNoFollowup);

            // A null or empty passed list leaves TotalAreaList as it was.
            if (PassedAreaList != null && !PassedAreaList.isEmpty()) TotalAreaList = PassedAreaList;
            // The pickers show either the restored dates or the defaults.
            dv_from_date.setDate(fromDate);
            dv_to_date.setDate(toDate);
            dv_followup_select_date.setDate(DGfollowDate);
            // The strings are recomputed from the DateGeneral values, so when the arguments held
            // no dates the default dates are what apply sends.
            try{
                startDate =fromDate.format_date_db();
                endDate = toDate.format_date_db();
                followupDate = DGfollowDate.format_date_db();
            }catch (ParseException e){
                e.printStackTrace();
            }
        } else {
            // With no arguments every button starts unchecked, and no area is remembered for
            // displayListView to mark.
            cb_Paid.setChecked(false);
            cb_Unpaid.setChecked(false);
            cb_Advnace.setChecked(false);
            rb_Online.setChecked(false);
            cb_dueDate.setChecked(false);
            rb_Offline.setChecked(false);
            rb_InActive.setChecked(false);
            rb_Active.setChecked(false);
            cb_today.setChecked(false);
            cb_tomorrow.setChecked(false);
            cb_thismonth.setChecked(false);
            cb_custom.setChecked(false);
            cb_nodate.setChecked(false);
            TotalAreaList.clear();
        }
        // The indicators follow the final button states and the remembered area list, the same way
        // the reset handler does it.
        if(cb_Paid.isChecked() || cb_Unpaid.isChecked() || cb_Advnace.isChecked())payment_selected.setVisibility(View.VISIBLE);
        else payment_selected.setVisibility(View.GONE);
        if(rb_Online.isChecked() || rb_Offline.isChecked())payment_mode_selected.setVisibility(View.VISIBLE);
        else payment_mode_selected.setVisibility(View.GONE);
        if(rb_InActive.isChecked() || rb_Active.isChecked())customerStatus_selected.setVisibility(View.VISIBLE);
        else customerStatus_selected.setVisibility(View.GONE);
        if(cb_dueDate.isChecked())dueDate_selected.setVisibility(View.VISIBLE);
        else dueDate_selected.setVisibility(View.GONE);
        if(TotalAreaList.size()>0)bill_area_selected.setVisibility(View.VISIBLE);
        else bill_area_selected.setVisibility(View.GONE);
        if(cb_today.isChecked() || cb_tomorrow.isChecked() || cb_thismonth.isChecked() || cb_custom.isChecked() || cb_nodate.isChecked())empty_view_selected_follow.setVisibility(View.VISIBLE);
        else empty_view_selected_follow.setVisibility(View.GONE);
    }


}
