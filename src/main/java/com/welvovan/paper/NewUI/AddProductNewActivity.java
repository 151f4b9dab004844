/*
 * Builds a new product from a form and saves it through the content provider. The form holds a
 * name, codes, a tax rate, an added or subtracted delivery amount, a plan price and fifty rate
 * fields split into date-wise, day-wise and month-wise groups. onCreate binds the views, fills the
 * spinners and wires listeners that keep productBillTypeId, gst_value, genre, hd_sd, isBucket and
 * discountAdditionalCharge in step with the form. On save, onClick validates the form, re-reads
 * rates and tax, inserts one product row, then bulk-inserts one rate row per filled field under
 * the new product id. Channel selections arrive through onActivityResult into static lists that
 * other screens read through getList and getAddedChannelList.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.NumberInputFilter;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.data.DbHelper;
import com.cyrovia.common.collectionitempicker.CollectionPicker;
import com.cyrovia.common.collectionitempicker.Item;
import com.cyrovia.common.model.DateGeneral;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddProductNewActivity extends AppCompatActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = AddProductNewActivity.class.getSimpleName();

    /**
     * Form inputs read on save; et_del_Charge_month is the same view that
     * setUpUiForAdditionalDiscount looks up again, and et_tax_value replaces the GST spinner
     * outside the +91 country code.
     */
    private EditText  et_product_code,et_hsn_code, etproductname, rate_fix, et_del_Charge_month, et_tax_value;
    private AppCompatButton btnsave;
    private View viewFixedRate;
    private RadioGroup rg_hd_sd, rd_group;
    private Spinner etgstvalue, sp_productType, spgenrevalue;
    private TextView fcdtveditaddedchannel,totalGstPercentage,tv_openBucket;
    private LinearLayout ll_listOfchannel;
    private CardView card_gstView,cardbucketView,card_channel_type,card_product_type;
    /**
     * Comma-separated channel server ids with all whitespace removed, set from a picker result;
     * written to child_ids only for a bouquet.
     */
    private String channelIds;
    private RelativeLayout rl_video;
    private View viewRODate;
    private View viewROMonth;
    private View viewRODay;
    private View view_extra_deliveryRate;
    /**
     * Request code that onActivityResult matches to accept the channel list result.
     */
    private static final int BucketRequestCode = 121;
    private CollectionPicker collectionitempicker;
    /**
     * Static, so it outlives this activity; null until onLoadFinished first runs, and getList
     * hands it out as is.
     */
    private static List<Item> itemList;
    /**
     * Bill type written on every rate row: 1 date-wise, 2 day-wise, 3 month-wise, 4 fixed rate.
     * The default 2 matches the day-wise radio checked in onCreate, and save overwrites it from
     * whichever rate groups are filled.
     */
    private int productBillTypeId = 2;
    private static final int PRODUCTLIST_LOADER = 0;
    /**
     * Column order here fixes the cursor indexes read in onLoadFinished: 0 server_pid, 1
     * product_name, 2 product_desc, up to 6 product_code.
     */
    private static final String[] PRODUCTLIST_COLUMNS = {
            "server_pid",
            "product_name",
            "product_desc",
            "genre",
            "hd_sd",
            "pay_fta",
            "product_code",
    };


    // Shows the rate section matching the chosen billing frequency
    private RadioGroup.OnCheckedChangeListener first_radio_listener=new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Each case hides the other three rate sections so only one is shown at a time; the id
            // set here can still be replaced during save when rate fields are filled.
            switch (checkedId) {
                case R.id.rb_date_wise:

                    viewRODay.setVisibility(View.GONE);
                    viewROMonth.setVisibility(View.GONE);
                    viewFixedRate.setVisibility(View.GONE);
                    viewRODate.setVisibility(View.VISIBLE);
                    productBillTypeId = 1;
                    break;

                case R.id.rb_month_wise:

                    viewRODate.setVisibility(View.GONE);
                    viewRODay.setVisibility(View.GONE);
                    viewFixedRate.setVisibility(View.GONE);
                    viewROMonth.setVisibility(View.VISIBLE);
                    productBillTypeId = 3;
                    break;


                case R.id.rb_day_wise:

                    viewRODate.setVisibility(View.GONE);
                    viewROMonth.setVisibility(View.GONE);
                    viewFixedRate.setVisibility(View.GONE);
                    viewRODay.setVisibility(View.VISIBLE);
                    productBillTypeId = 2;
                    break;

                // Choosing a fixed rate shows the plan price section and sets bill type 4, but any
                // filled rate field on save resets it to 1, 2 or 3.
                case R.id.rb_fixed_rate:
                    viewRODate.setVisibility(View.GONE);
                    viewRODay.setVisibility(View.GONE);
                    viewROMonth.setVisibility(View.GONE);
                    viewFixedRate.setVisibility(View.VISIBLE);
                    productBillTypeId = 4;
                    break;
            }
        }
    };
    /**
     * Shared date helper; save calls format_date_db on it and only logs a ParseException, so a
     * failure there never stops the insert.
     */
    private DateGeneral currentDate = new DateGeneral();


    /**
     * Holds the fifty rate inputs in layout order rate_Date1..rate_Date50 at indexes 0..49; filled
     * in onCreate before any watcher is attached.
     */
    private EditText[] et_rate_array = new EditText[50];

    /**
     * Parallel to et_rate_array: save stores each parsed rate here, and -1 marks a field that was
     * left empty.
     */
    private double[] arr_rate_value = new double[50];
    private Context mContext = this;
    /**
     * Zero unless the starting intent carries PRODUCT_ADD_SOURCE_TAG; chooses between opening the
     * detail screen and returning a result after save.
     */
    private int PROD_ADD_SOURCE = 0;
    /**
     * Tax percentage stored as gst; recomputed from the form on every save, so the spinner
     * listener value is only a running copy.
     */
    private double gst_value = 0;
    private String genre = "", pay_ftp = "";
    private String hd_sd = "SD";
    /**
     * Product type as the product type spinner position; 1 means Bouquet, the only value that
     * keeps channelIds on save. The default 2 matches the initial setSelection(2).
     */
    private int isBucket = 2;

    /**
     * Static selection of channel server ids shared across screens; replaced by a new list on each
     * picker result, so a reference taken earlier through getAddedChannelList keeps pointing at
     * the old, cleared list.
     */
    public static List<String> channelListToSend=new ArrayList<>();
    /**
     * Items drawn in the collection picker for the current selection; static, hence cleared on
     * save and on back so a later visit starts empty.
     */
    private  static List<Item> itemListAdded = new ArrayList<Item>();

    /**
     * Signed delivery amount: positive when the additional option is checked, negative otherwise,
     * 0 when the text does not parse. Saved as delivery_charge_in_cur.
     */
    private float discountAdditionalCharge;

    public static List<Item> getList(){
        return itemList;
    }
    public static List<String> getAddedChannelList(){
        return channelListToSend;
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so the static selection lists are cleared
     * the same way as with the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    // The first field of each rate group copies its text into the rest of that group
    private void setTextWatchListener() {

        // Index 0 is the first date-wise field; typing there writes the same text into indexes
        // 1..30, so one entry fills all 31 dates and save later inserts 31 rate rows.
        et_rate_array[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The target fields carry no watchers of their own, so these setText calls do not
                // cascade, and index 31 is left alone so the day group stays separate.
                et_rate_array[1].setText(s.toString());
                et_rate_array[2].setText(s.toString());
                et_rate_array[3].setText(s.toString());
                et_rate_array[4].setText(s.toString());
                et_rate_array[5].setText(s.toString());
                et_rate_array[6].setText(s.toString());
                et_rate_array[7].setText(s.toString());
                et_rate_array[8].setText(s.toString());
                et_rate_array[9].setText(s.toString());
                et_rate_array[10].setText(s.toString());
                et_rate_array[11].setText(s.toString());
                et_rate_array[12].setText(s.toString());
                et_rate_array[13].setText(s.toString());
                et_rate_array[14].setText(s.toString());
                et_rate_array[15].setText(s.toString());
                et_rate_array[16].setText(s.toString());
                et_rate_array[17].setText(s.toString());
                et_rate_array[18].setText(s.toString());
                et_rate_array[19].setText(s.toString());
                et_rate_array[20].setText(s.toString());
                et_rate_array[21].setText(s.toString());
                et_rate_array[22].setText(s.toString());
                et_rate_array[23].setText(s.toString());
                et_rate_array[24].setText(s.toString());
                et_rate_array[25].setText(s.toString());
                et_rate_array[26].setText(s.toString());
                et_rate_array[27].setText(s.toString());
                et_rate_array[28].setText(s.toString());
                et_rate_array[29].setText(s.toString());
                et_rate_array[30].setText(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Index 31 is the first day-wise field and copies into 32..37, covering the seven day
        // fields.
        et_rate_array[31].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_rate_array[32].setText(s.toString());
                et_rate_array[33].setText(s.toString());
                et_rate_array[34].setText(s.toString());
                et_rate_array[35].setText(s.toString());
                et_rate_array[36].setText(s.toString());
                et_rate_array[37].setText(s.toString());


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Index 38 is the first month-wise field and copies into 39..49, covering the twelve month
        // fields.
        et_rate_array[38].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                et_rate_array[39].setText(s.toString());
                et_rate_array[40].setText(s.toString());
                et_rate_array[41].setText(s.toString());
                et_rate_array[42].setText(s.toString());
                et_rate_array[43].setText(s.toString());
                et_rate_array[44].setText(s.toString());
                et_rate_array[45].setText(s.toString());
                et_rate_array[46].setText(s.toString());
                et_rate_array[47].setText(s.toString());
                et_rate_array[48].setText(s.toString());
                et_rate_array[49].setText(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Wires the charge option radios and the amount field so both keep discountAdditionalCharge
     * and its description text current; the initial text shows 0 as added.
     */
    private void setUpUiForAdditionalDiscount() {
        final EditText per_et_del_chrg_mnth = findViewById(R.id.per_et_del_chrg_mnth);
        final RadioButton rb_additional = findViewById(R.id.rb_additional);
        final TextView tvdes = findViewById(R.id.tvdes);
        final TextView tv_des = findViewById(R.id.tv_des);
        RadioGroup rg_charge_option = findViewById(R.id.rg_charge_option);
        rg_charge_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                try {
                    // Re-parses the amount on every option change so switching sides flips the
                    // sign without retyping, e.g. 20 typed then switched away from additional
                    // gives -20.0.
                    if (i == rb_additional.getId()) {
                        discountAdditionalCharge = Float.parseFloat(per_et_del_chrg_mnth.getText().toString());
                        tv_des.setText(getString(R.string.des_advance_discount,
                                Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)),
                                getString(R.string.added)));

                    } else {
                        discountAdditionalCharge = -1.0f * Float.parseFloat(per_et_del_chrg_mnth.getText().toString());
                        tv_des.setText(getString(R.string.des_advance_discount,
                                Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)),
                                getString(R.string.subtracted)));
                    }

                } catch (Exception ex) {
                    discountAdditionalCharge = 0.0f;
                    tv_des.setText(getString(R.string.des_advance_discount,
                            Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)),
                            getString(R.string.added)));
                }


            }
        });

        // Initial description before any input, matching the 0 default of
        // discountAdditionalCharge.
        tv_des.setText(getString(R.string.des_advance_discount,
                Utility.format_amount_in_cur(Math.abs(0f)),
                getString(R.string.added)));
        per_et_del_chrg_mnth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Same sign rule as the radio listener, applied on each keystroke: with the
                // subtract side checked, typing 15 stores -15.0 and shows 15 as subtracted.
                try {
                    if (rb_additional.isChecked()) {
                        discountAdditionalCharge = Float.parseFloat(s.toString());
                        tv_des.setText(getString(R.string.des_advance_discount,
                                Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)),
                                getString(R.string.added)));
                    } else {
                        discountAdditionalCharge = -1.0f * Float.parseFloat(s.toString());
                        tv_des.setText(getString(R.string.des_advance_discount,
                                Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)),
                                getString(R.string.subtracted)));

                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    discountAdditionalCharge = 0.0f;
                    tv_des.setText(getString(R.string.des_advance_discount,
                            Utility.format_amount_in_cur(Math.abs(discountAdditionalCharge)),
                            getString(R.string.added)));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context goes through LocaleHelper.onAttach, so resources and getString calls in
        // this activity resolve against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_new);
        // Every currency label in the form, including the Date, DAY and MONTH labels below, shows
        // the symbol from Utility.getCurrencySymbol.
        TextView tv_currency = findViewById(R.id.iv_ruppee);
        tv_currency.setText(Utility.getCurrencySymbol());
        fcdtveditaddedchannel = (TextView)findViewById(R.id.fcd_tv_edit_addedchannel);
        totalGstPercentage=(TextView)findViewById(R.id.totalGstPercentage);
        collectionitempicker=findViewById(R.id.collection_item_picker);
        sp_productType = (Spinner)findViewById(R.id.sp_productType);
        ll_listOfchannel=(LinearLayout)findViewById(R.id.ll_listOfchannel);
        tv_openBucket=(TextView)findViewById(R.id.tv_openBucket);
        cardbucketView=(CardView)findViewById(R.id.card_bucketView);
        spgenrevalue = (Spinner) findViewById(R.id.sp_genre_value);
        rg_hd_sd = (RadioGroup) findViewById(R.id.rg_hd_sd);
        card_gstView = (CardView)findViewById(R.id.card_gstView);
        btnsave = findViewById(R.id.btn_save);
        etproductname = (EditText) findViewById(R.id.et_product_name);
        et_product_code = (EditText)findViewById(R.id.et_product_code);
        et_hsn_code = (EditText)findViewById(R.id.et_hsn_code);
        etgstvalue = (Spinner) findViewById(R.id.et_gst_value);
        rate_fix = (EditText) findViewById(R.id.rate_fix);
        view_extra_deliveryRate = findViewById(R.id.view_extra_deliveryRate);
        viewRODate = findViewById(R.id.ro_date_wise);
        viewRODay = findViewById(R.id.ro_day_wise);
        viewROMonth = findViewById(R.id.ro_month_wise);
        viewFixedRate = findViewById(R.id.ro_fixed_rate);
        et_del_Charge_month = (EditText) findViewById(R.id.per_et_del_chrg_mnth);
        et_tax_value = (EditText)findViewById(R.id.et_tax_value);

        rd_group = (RadioGroup) findViewById(R.id.rg_product_frequency);

        rl_video = findViewById(R.id.rl_video);
        RadioButton rb_date_wise = (RadioButton)findViewById(R.id.rb_date_wise);
        RadioButton rb_month_wise = (RadioButton)findViewById(R.id.rb_month_wise);
        RadioButton rb_day_wise = (RadioButton)findViewById(R.id.rb_day_wise);

        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a help video through Utility using the two ids given here.
                Utility.onYouTubeWithLanguage(AddProductNewActivity.this, "v65x0BlLKJ4", "v3xnO-FarLA");
            }
        });

        card_product_type = (CardView)findViewById(R.id.card_product_type);
        card_channel_type = (CardView)findViewById(R.id.card_channel_type);

        // Labels beside the 33 date fields, 7 day fields and 12 month fields; each gets the
        // currency symbol in place of layout text.
        TextView Date1 = findViewById(R.id.Date1);
        Date1.setText(Utility.getCurrencySymbol());

        TextView Date2 = findViewById(R.id.Date2);
        Date2.setText(Utility.getCurrencySymbol());

        TextView Date3 = findViewById(R.id.Date3);
        Date3.setText(Utility.getCurrencySymbol());

        TextView Date4 = findViewById(R.id.Date4);
        Date4.setText(Utility.getCurrencySymbol());

        TextView Date5 = findViewById(R.id.Date5);
        Date5.setText(Utility.getCurrencySymbol());

        TextView Date6 = findViewById(R.id.Date6);
        Date6.setText(Utility.getCurrencySymbol());

        TextView Date7 = findViewById(R.id.Date7);
        Date7.setText(Utility.getCurrencySymbol());

        TextView Date8 = findViewById(R.id.Date8);
        Date8.setText(Utility.getCurrencySymbol());

        TextView Date9 = findViewById(R.id.Date9);
        Date9.setText(Utility.getCurrencySymbol());

        TextView Date10 = findViewById(R.id.Date10);
        Date10.setText(Utility.getCurrencySymbol());

        TextView Date11 = findViewById(R.id.Date11);
        Date11.setText(Utility.getCurrencySymbol());

        TextView Date12 = findViewById(R.id.Date12);
        Date12.setText(Utility.getCurrencySymbol());

        TextView Date13 = findViewById(R.id.Date13);
        Date13.setText(Utility.getCurrencySymbol());

        TextView Date14 = findViewById(R.id.Date14);
        Date14.setText(Utility.getCurrencySymbol());

        TextView Date15 = findViewById(R.id.Date15);
        Date15.setText(Utility.getCurrencySymbol());

        TextView Date16 = findViewById(R.id.Date16);
        Date16.setText(Utility.getCurrencySymbol());

        TextView Date17 = findViewById(R.id.Date17);
        Date17.setText(Utility.getCurrencySymbol());

        TextView Date18 = findViewById(R.id.Date18);
        Date18.setText(Utility.getCurrencySymbol());

        TextView Date19 = findViewById(R.id.Date19);
        Date19.setText(Utility.getCurrencySymbol());

        TextView Date20 = findViewById(R.id.Date20);
        Date20.setText(Utility.getCurrencySymbol());

        TextView Date21 = findViewById(R.id.Date21);
        Date21.setText(Utility.getCurrencySymbol());

        TextView Date22 = findViewById(R.id.Date22);
        Date22.setText(Utility.getCurrencySymbol());

        TextView Date23 = findViewById(R.id.Date23);
        Date23.setText(Utility.getCurrencySymbol());

        TextView Date24 = findViewById(R.id.Date24);
        Date24.setText(Utility.getCurrencySymbol());

        TextView Date25 = findViewById(R.id.Date25);
        Date25.setText(Utility.getCurrencySymbol());

        TextView Date26 = findViewById(R.id.Date26);
        Date26.setText(Utility.getCurrencySymbol());

        TextView Date27 = findViewById(R.id.Date27);
        Date27.setText(Utility.getCurrencySymbol());

        TextView Date28 = findViewById(R.id.Date28);
        Date28.setText(Utility.getCurrencySymbol());

        TextView Date29 = findViewById(R.id.Date29);
        Date29.setText(Utility.getCurrencySymbol());

        TextView Date30 = findViewById(R.id.Date30);
        Date30.setText(Utility.getCurrencySymbol());

        TextView Date31 = findViewById(R.id.Date31);
        Date31.setText(Utility.getCurrencySymbol());

        TextView Date32 = findViewById(R.id.Date32);
        Date32.setText(Utility.getCurrencySymbol());

        TextView Date33 = findViewById(R.id.Date33);
        Date33.setText(Utility.getCurrencySymbol());

        TextView day1 = findViewById(R.id.DAY1);
        day1.setText(Utility.getCurrencySymbol());

        TextView day2 = findViewById(R.id.DAY2);
        day2.setText(Utility.getCurrencySymbol());

        TextView day3 = findViewById(R.id.DAY3);
        day3.setText(Utility.getCurrencySymbol());

        TextView day4 = findViewById(R.id.DAY4);
        day4.setText(Utility.getCurrencySymbol());

        TextView day5 = findViewById(R.id.DAY5);
        day5.setText(Utility.getCurrencySymbol());

        TextView day6 = findViewById(R.id.DAY6);
        day6.setText(Utility.getCurrencySymbol());

        TextView day7 = findViewById(R.id.DAY7);
        day7.setText(Utility.getCurrencySymbol());


        TextView month1 = findViewById(R.id.MONTH1);
        month1.setText(Utility.getCurrencySymbol());

        TextView month2 = findViewById(R.id.MONTH2);
        month2.setText(Utility.getCurrencySymbol());

        TextView month3 = findViewById(R.id.MONTH3);
        month3.setText(Utility.getCurrencySymbol());

        TextView month4 = findViewById(R.id.MONTH4);
        month4.setText(Utility.getCurrencySymbol());

        TextView month5 = findViewById(R.id.MONTH5);
        month5.setText(Utility.getCurrencySymbol());

        TextView month6 = findViewById(R.id.MONTH6);
        month6.setText(Utility.getCurrencySymbol());

        TextView month7 = findViewById(R.id.MONTH7);
        month7.setText(Utility.getCurrencySymbol());


        TextView month8 = findViewById(R.id.MONTH8);
        month8.setText(Utility.getCurrencySymbol());

        TextView month9 = findViewById(R.id.MONTH9);
        month9.setText(Utility.getCurrencySymbol());

        TextView month10 = findViewById(R.id.MONTH10);
        month10.setText(Utility.getCurrencySymbol());

        TextView month11 = findViewById(R.id.MONTH11);
        month11.setText(Utility.getCurrencySymbol());

        TextView month12 = findViewById(R.id.MONTH12);
        month12.setText(Utility.getCurrencySymbol());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar can be missing, so the up button and title are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.title_activity_add_product);
        }

        // rate_Date1..rate_Date50: 31 date-wise, 7 day-wise, 12 month-wise fields
        for (int i = 1; i < 51; i++) {
            // Resolves the view id by name at runtime; i runs 1..50 and fills slots 0..49, e.g. i
            // = 32 finds rate_Date32 and stores it at index 31, the first day-wise field.
            int cnt = getResources().getIdentifier("rate_Date" + i, "id", getPackageName());
            et_rate_array[i - 1] = findViewById(cnt);
            // Every rate field gets its own NumberInputFilter with the same limits.
            et_rate_array[i - 1].setFilters(new InputFilter[]{new NumberInputFilter(18, 2)});

        }


        // Tax choices offered as labels; the listener parses the chosen label, so "12" gives 12.0.
        List<String> tbgstvalue = new ArrayList<>();
        tbgstvalue.add("0");
        tbgstvalue.add("3");
        tbgstvalue.add("5");
        tbgstvalue.add("12");
        tbgstvalue.add("18");
        tbgstvalue.add("28");
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_layout, tbgstvalue);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etgstvalue.setAdapter(spinnerArrayAdapter);
        etgstvalue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the listed numeric labels reach the parse, and none equals the prompt text,
                // so each selection yields a number.
                if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Select Total GST Percentage")) {
                    gst_value = 0;
                    return;
                } else {
                    gst_value = Double.parseDouble(parent.getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts on "0", so gst_value is 0 until another rate is chosen.
        etgstvalue.setSelection(0);

        List<String> genrevalue = new ArrayList<>();
        genrevalue.add("Select Genre");
        genrevalue.add("Business News");
        genrevalue.add("Comedy");
        genrevalue.add("Entertainment");
        genrevalue.add("Cooking");
        genrevalue.add("Music");
        genrevalue.add("News");
        genrevalue.add("Movies");
        genrevalue.add("Religious");
        genrevalue.add("Infotainment");
        genrevalue.add("Lifestyle");
        genrevalue.add("Kids");
        genrevalue.add("Shopping");
        genrevalue.add("Sports");

        ArrayAdapter spinnerArrayAdapter1 = new ArrayAdapter(this, R.layout.spinner_layout, genrevalue);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spgenrevalue.setAdapter(spinnerArrayAdapter1);
        spgenrevalue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, which maps to an empty genre; any other label is
                // stored as is.
                if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Select Genre")) {
                    genre = "";
                    return;
                } else {
                    genre = parent.getItemAtPosition(position).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                genre = "";
            }
        });

        fcdtveditaddedchannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the edit label forwards to tv_openBucket, so both views share one click
                // action.
                tv_openBucket.performClick();
            }
        });

        tv_openBucket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });



        rd_group.setOnCheckedChangeListener(first_radio_listener);
        // Only the rb_hd id gives "HD"; every other id, including -1 when the group is cleared,
        // gives "SD".
        rg_hd_sd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_hd) {
                    hd_sd = "HD";
                } else {
                    hd_sd = "SD";
                }
            }
        });


        // Positions are 0 Channel, 1 Bouquet, 2 Package, 3 Base Pack; isBucket takes the position,
        // so reordering this list changes what is stored in is_bouquet.
        List<String> productTypeValue=new ArrayList<>();
        productTypeValue.add("Channel");
        productTypeValue.add("Bouquet");
        productTypeValue.add("Package");
        productTypeValue.add("Base Pack");

        ArrayAdapter spinnerArrayAdapter2 = new ArrayAdapter(this, R.layout.spinner_layout, productTypeValue);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_productType.setAdapter(spinnerArrayAdapter2);
        // Set before the listener is attached, so the position-2 default depends on the isBucket
        // initializer matching it.
        sp_productType.setSelection(2);
        sp_productType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A channel shows the channel card and genre spinner; every other type shows the
                // bucket card for picking channels instead.
                if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Channel")) {
                    cardbucketView.setVisibility(View.GONE);
                    card_channel_type.setVisibility(View.VISIBLE);
                    spgenrevalue.setVisibility(View.VISIBLE);
                } else {
                    cardbucketView.setVisibility(View.VISIBLE);
                    card_channel_type.setVisibility(View.GONE);
                    spgenrevalue.setVisibility(View.GONE);

                }

                // The spinner position doubles as the product type stored in is_bouquet
                isBucket = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cardbucketView.setVisibility(View.GONE);
        // Runs after first_radio_listener is attached, so checking day-wise also shows the day
        // section and sets productBillTypeId to 2.
        rb_day_wise.setChecked(true);

        // Must follow the loop that fills et_rate_array, since the watchers are attached to
        // entries 0, 31 and 38 and their targets.
        setTextWatchListener();
        setUpUiForAdditionalDiscount();
        btnsave.setOnClickListener(this);
        // A missing extras bundle keeps 0, and any exception while reading it also falls back to
        // 0.
        try {
            if (getIntent().getExtras() != null)
                PROD_ADD_SOURCE = getIntent().getExtras().getInt(Utility.PRODUCT_ADD_SOURCE_TAG);
        } catch (Exception ex) {
            PROD_ADD_SOURCE = 0;
        }

        // Final visibility for this screen, applied after all setup above: the three frequency
        // radios and the extra delivery section are shown, and the GST, bucket, genre, product
        // type and channel cards are hidden.
        rb_date_wise.setVisibility(View.VISIBLE);
        rb_month_wise.setVisibility(View.VISIBLE);
        rb_day_wise.setVisibility(View.VISIBLE);
        view_extra_deliveryRate.setVisibility(View.VISIBLE);
        card_gstView.setVisibility(View.GONE);
        // Reset after the spinner setup; save recomputes the tax anyway.
        gst_value = 0;
        cardbucketView.setVisibility(View.GONE);
        spgenrevalue.setVisibility(View.GONE);
        card_product_type.setVisibility(View.GONE);
        card_channel_type.setVisibility(View.GONE);
        // Outside the +91 country code the tax is typed into et_tax_value instead of picked, and
        // save reads the value from that field.
        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            etgstvalue.setVisibility(View.GONE);
            et_tax_value.setVisibility(View.VISIBLE);
            totalGstPercentage.setText(getString(R.string.label_total_tax_percentage));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored; for this one only OK and CANCELED change
        // the form.
        if (requestCode == BucketRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                channelListToSend.clear();
                itemListAdded.clear();

                // The result is a comma-separated id string; whitespace is stripped before
                // splitting, so "12, 15" becomes ["12","15"].
                channelIds = data.getStringExtra("result");
                tv_openBucket.setText(getString(R.string.clickToViewAddedChannels));
                channelIds = channelIds.replaceAll("\\s","");
                channelListToSend= new ArrayList<String>(Arrays.asList(channelIds.split(",")));
                for(int i=0;i<channelListToSend.size();i++)
                {
                    // Each id is looked up for its name and added as a selected item, so the
                    // picker shows every chosen channel checked.
                    String ftaChannelName=CheckConstraint.GetProductNameFromServerId(mContext,channelListToSend.get(i));
                    itemListAdded.add(new Item(channelListToSend.get(i),ftaChannelName,true));
                }
                // Swaps the add prompt for the channel list view once a selection exists.
                tv_openBucket.setVisibility(View.GONE);
                ll_listOfchannel.setVisibility(View.VISIBLE);
                collectionitempicker.setItems(itemListAdded);
                collectionitempicker.drawItemView();
            }
            // Cancel empties channelIds and brings the add prompt back.
            if (resultCode == Activity.RESULT_CANCELED) {

                tv_openBucket.setText(getString(R.string.clickToAddChannels));
                channelIds = "";

                ll_listOfchannel.setVisibility(View.GONE);
                tv_openBucket.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The save button is the only view registered with this listener; the check keeps other
        // clicks from saving.
        if (view.equals(btnsave)) {
            String str_product_name = etproductname.getText().toString().trim();
            String str_product_code = et_product_code.getText().toString().trim();
            String str_hsn_code = et_hsn_code.getText().toString().trim();
            // Save stops when the name check fails.
            if (!CheckConstraint.checkProductName(mContext, str_product_name))
                return;

            boolean date_combi = false, day_combi = false, month_combi = false, ro_rate_everyday = false;

            // -1 marks an empty rate field; the filled range decides the bill type
            for (int i = 1; i < 51; i++) {

                // Reads all fifty fields in order; i is 1-based, so the ranges below are 1..31
                // date, 32..38 day and 39..50 month.
                arr_rate_value[i - 1] = Utility.getDoublefromEditTextProduct(et_rate_array[i - 1]);
                if (arr_rate_value[i - 1] != -1) {
                    // The bill type ends as the last filled group in field order: filling field 5
                    // and field 40 sets both date and month flags and leaves productBillTypeId at
                    // 3.
                    if ((i >= 1) && (i <= 31)) {
                        date_combi = true;
                        productBillTypeId = 1;
                        continue;
                    } else if ((i > 31) && (i <= 38)) {
                        day_combi = true;
                        productBillTypeId = 2;
                        continue;
                    } else if ((i > 38) && (i <= 50)) {
                        month_combi = true;
                        productBillTypeId = 3;
                        continue;
                    }
                }
            }

            // ro_rate_everyday is always false here; the rate check receives which of the three
            // groups have at least one value.
            if (!CheckConstraint.checkProductRate(mContext, date_combi, day_combi, month_combi, ro_rate_everyday))
                return;

            if (et_del_Charge_month.getText().toString().length() > 0) {
                Utility.getDoublefromEditText(et_del_Charge_month);
            }

            // Tax comes from the typed field outside +91 and from the spinner label otherwise; an
            // empty or unparsable entry gives 0.
            if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
                if (et_tax_value.getText().toString().trim().isEmpty()) {
                    gst_value = 0;
                } else {
                    try {
                        gst_value = Double.parseDouble(et_tax_value.getText().toString().trim());
                    } catch (NumberFormatException ex) {
                        gst_value = 0;
                    }
                }
            } else {
                // Re-reads the spinner selection directly, so the saved tax follows the current
                // selection rather than the listener's copy.
                if (etgstvalue.getSelectedItem().toString().trim().equalsIgnoreCase("Select Total GST Percentage")) {
                    gst_value = 0;
                } else {
                    gst_value = Double.parseDouble(etgstvalue.getSelectedItem().toString());
                }
            }


            try {
                currentDate.format_date_db();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Plan price from the fixed rate field, 0 when empty or unparsable; "199.5" gives
            // 199.5. It is stored as channel_price for every product type.
            Double plnPrice=0D;
            if(!TextUtils.isEmpty(rate_fix.getText())){
                try {
                    plnPrice=Double.parseDouble(rate_fix.getText().toString());
                } catch (NumberFormatException ex) {
                    plnPrice=0D;
                }
            }


            ContentValues cont = new ContentValues();
            cont.put("product_name", str_product_name);
            cont.put("product_desc", "");
            cont.put("hsn_code", str_hsn_code);
            cont.put("create_timestamp", Utility.getCurrentDateTime());
            cont.put("upd_timestamp", Utility.getCurrentDateTime());
            cont.put("addition_source", Utility.LOCAL);
            // The signed amount from setUpUiForAdditionalDiscount; negative means subtracted.
            cont.put("delivery_charge_in_cur", discountAdditionalCharge);
            cont.put("active_yn", 1);
            cont.put("status_date", Utility.LOW_DATE);

            cont.put("gst", gst_value);
            // Position 1 of the product type spinner is Bouquet, the only type whose selected
            // channel ids are kept.
            if(isBucket==1) {
                cont.put("child_ids", channelIds);
            }
            else {
                cont.put("child_ids", "");
            }
            cont.put("genre", genre);
            cont.put("hd_sd", hd_sd);
            cont.put("pay_fta", pay_ftp);
            // Stores the spinner position as the product type.
            cont.put("is_bouquet", isBucket);
            cont.put("channel_price",plnPrice);
            cont.put("product_code",str_product_code);

            // The product row must be inserted first, because its id, taken from the returned Uri,
            // keys every rate row below.
            Uri insert = getContentResolver().insert(
                    DbContract.product_Entry.CONTENT_URI,
                    cont);
            int productId = DbContract.product_Entry.getProductIDFromUri(insert);

            List<ContentValues> rateDetails = new ArrayList<>();
            // One row per filled field; frequency_id is the 1-based field number, so index 32
            // (rate_Date33) is saved as frequency 33, a day-wise entry.
            for (int i = 0; i < arr_rate_value.length; i++) {
                if (arr_rate_value[i] != -1) {

                    ContentValues add_rate = new ContentValues();
                    add_rate.put("product_id", productId);
                    add_rate.put("start_date", Utility.LOW_DATE);
                    add_rate.put("end_date", Utility.HIGH_DATE);
                    add_rate.put("create_timestamp", Utility.getCurrentDateTime());
                    add_rate.put("upd_timestamp", Utility.getCurrentDateTime());
                    add_rate.put("addition_source", Utility.LOCAL);
                    add_rate.put("frequency_id", (i + 1));
                    // Every row gets the same bill type, the last group found filled, e.g. 3 when
                    // any month field was filled.
                    add_rate.put("product_bill_type_id", productBillTypeId);
                    add_rate.put("rate_amount", arr_rate_value[i]);

                    rateDetails.add(add_rate);

                }
            }
            // Sizes the array to the list so toArray fills it in place for the bulk insert.
            ContentValues[] addRateArray = new ContentValues[rateDetails.size()];
            addRateArray = rateDetails.toArray(addRateArray);

            getContentResolver().bulkInsert(DbContract.product_rate_Entry.CONTENT_URI, addRateArray);

            // The default source opens the new product's detail screen and clears the shared
            // selection; any other source returns RESULT_FIRST_USER to the caller.
            if (PROD_ADD_SOURCE == 0) {
                channelListToSend.clear();
                itemListAdded.clear();
                Utility.productIndex(this);

                Intent in = new Intent(AddProductNewActivity.this, ProductDetailNewActivity.class);
                in.putExtra(Utility.PRODUCT_EXTRA_TAG, productId);
                in.putExtra("productAdded",true);
                in.putExtra("productBillTypeId", productBillTypeId);
                startActivity(in);
                AddProductNewActivity.this.finish();
            } else {
                setResult(Activity.RESULT_FIRST_USER, new Intent());
                finish();
            }

            // finish does not stop this method, so the flag is set on both paths after the screen
            // is scheduled to close.
            Utility.addProduct = true;

        }
    }

    @Override
    public void onBackPressed() {
        // Static lists outlive the activity, so they are cleared after the back action to keep a
        // later form from starting with this selection.
        super.onBackPressed();
        if(channelListToSend!=null && channelListToSend.size()>0)
            channelListToSend.clear();
        if(itemListAdded!=null && itemListAdded.size()>0)
            itemListAdded.clear();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads every product row, sorted by name without regard to case.
        return new CursorLoader(this,
                DbContract.product_Entry.CONTENT_URI,
                PRODUCTLIST_COLUMNS,
                null,
                null,
                "LOWER(product_name) ASC"
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Rebuilt from scratch on every load, so stale entries never remain.
        itemList = new ArrayList<Item>();

        if (data != null) {

            while (data.moveToNext()) {


                // Indexes follow PRODUCTLIST_COLUMNS order.
                int server_product_id = data.getInt(0);
                String itemText = data.getString(1);
                String item_description = data.getString(2);
                String item_genre = data.getString(3);
                String item_HDSD = data.getString(4);
                String item_paytype = data.getString(5);
                data.getString(6);

                // Price shown next to the name is the description without its first four characters
                String substring=null;

                // With product_desc "Rs. 150" the price text is " 150"; a shorter description
                // leaves substring null.
                if (item_description.length()>=4){
                    substring = item_description.substring(4);
                }
                // Products already in the shared selection are built as selected, so the picker
                // shows them checked.
                if(channelListToSend.contains(String.valueOf(server_product_id))){
                    itemList.add(new Item(String.valueOf(server_product_id), itemText+" ("+ Utility.getCurrencySymbol()+substring+")", true,item_HDSD,item_paytype,item_genre));
                }
                else {
                    itemList.add(new Item(String.valueOf(server_product_id), itemText+ " ("+ Utility.getCurrencySymbol()+substring+")", false,item_HDSD,item_paytype, item_genre));
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    /**
     * Returns the rate amount from the first row the query returns for this product id; a null id
     * or no rows gives 0.
     */
    private double getPlanPrice(String id) {

        if (id == null)
            return 0;

        String sql = "SELECT rate_amount FROM product_rate where product_id = ?";


            Cursor c = DbHelper.instance.getWritableDatabase().rawQuery(sql, new String[]{id});
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                return c.getDouble(c.getColumnIndex("rate_amount"));
            }

         return 0;
}
    /**
     * Offers the summed channel price as the plan price; choosing yes writes it into rate_fix,
     * which save then parses as channel_price.
     */
    public void ShowSuggestedPrice(final String str_Price){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage("Total Price of all selected channels is "+str_Price+" Do you want to use this price as a plan price?");
        builder.setTitle("Suggested Price");

        builder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            rate_fix.setText(str_Price);

        });


        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());


        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
