/*
 * Edits one locally stored product row and sends the changes to a server before writing them back
 * to the local table. onCreate builds the form, its fixed spinner lists and their listeners, and
 * starts a CursorLoader; onLoadFinished then copies the row into prevProductDesc and into the
 * widgets and takes the server id. On save, the click handler builds updProductDesc from the
 * widgets, the spinner state fields and the unchanged values in prevProductDesc, then calls
 * api_call. The local row is updated only after the server answers with status code 1, and the
 * outcome is reported through Utility.postExecuteResult.
 */
package com.welvovan.paper.NewsPaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.welvovan.paper.NewUI.ProductDetailNewActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbContract;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sync.ProductAtServer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.UpdateGenralResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDescEdit extends AppCompatActivity
        implements
        LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Both hold this activity so that the anonymous listeners and Retrofit callbacks below can
     * reach a Context or Activity without qualifying this.
     */
    private Context mContext = this;
    private Activity mActivity = this;

    /**
     * Adapter of the GST spinner. onLoadFinished reads it to turn a stored rate into a position.
     * onCreate also declares a local adapter with the same name for the genre list, and that local
     * does not replace this field.
     */
    private ArrayAdapter<String> dataAdapter;

    private static final int PRODUCT_DESC_LOADER = 0;


    /**
     * The projection order must match the COL_ indices below, because onLoadFinished reads by
     * position; for example "gst" is index 7, which is COL_GST. Index 0 (_id) is requested but
     * never read.
     */
    private static final String[] DESC_COLUMN = {
            "_id",
            "product_name",
            "product_desc",
            "server_pid",
            "active_yn",
            "delivery_charge_in_cur",
            "status_date",
            "gst",
            "genre",
            "hd_sd",
            "pay_fta",
            "is_bouquet",
            "product_code",
            "channel_price",
            "hsn_code"

    };

    private static final int COL_PRODUCT_NAME = 1;
    private static final int COL_PRODUCT_DESC = 2;
    private static final int COL_SERVER_PID = 3;
    private static final int COL_ACTIVE_YN = 4;
    private static final int COL_DELIVERY_IN_CUR = 5;
    private static final int COL_DATE = 6;
    private static final int COL_GST = 7;
    private static final int COL_GENRE = 8;
    private static final int COL_HD_SD = 9;
    private static final int COL_PAY_FTA = 10;
    private static final int COL_IS_BOUQUET = 11;
    private static final int COLUMN_PRODUCT_CODE = 12;
    private static final int COLUMN_CHANNEL_PRICE = 13;
    private static final int COLUMN_HSN_CODE = 14;

    /**
     * Rate sent on save. Inside +91 it follows the GST spinner; elsewhere the click handler
     * re-reads it from et_tax_value.
     */
    private double gst_value = 0;

    private EditText et_product_name, et_product_desc, et_product_code, et_hsn_code, et_tax_value;
    private Spinner etgstvalue;
    /**
     * Holds the values loaded from the database, with the local row id from the intent.
     * updProductDesc is the payload, and its id is the server product id.
     */
    private ProductAtServer prevProductDesc = new ProductAtServer();
    private ProductAtServer updProductDesc = new ProductAtServer();

    private Button btn_update, btn_cancel;


    /**
     * Stays 0 until onLoadFinished reads server_pid from the row; the save handler checks it
     * before sending.
     */
    private int server_pid;

    private Spinner sp_language, sp_category, spgenrevalue, sppayftavalue, sphdsdvalue, sp_change;
    /**
     * Values sent on save. Each is empty while its spinner shows the placeholder entry.
     */
    private String genre = "", pay_ftp = "", hd_sd = "";
    /**
     * Product type code set by sp_change: 0 Channel, 1 Bouquet, 2 Package, 3 Base Pack. It is
     * first read from the is_bouquet column.
     */
    private int isBucket = 0;

    /**
     * Entries must match stored genre strings exactly, because onLoadFinished finds the position
     * with a case-sensitive indexOf.
     */
    private List<String> generList = new ArrayList<String>();
    private TextView tv_labelGST;

    private TextInputLayout til_product_name, til_product_code, til_hsn_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_desc_edit);


        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);


        Intent intent = getIntent();
        // The local row id comes from the launching intent. It must be set before initLoader,
        // because onCreateLoader builds its selection from it.
        prevProductDesc.setId(
                intent.getExtras().getInt(Utility.PRODUCT_EXTRA_TAG)
        );


        tv_labelGST = (TextView) findViewById(R.id.tv_labelGST);
        etgstvalue = (Spinner) findViewById(R.id.et_gst_value);
        et_tax_value = (EditText) findViewById(R.id.et_tax_value);
        et_product_name = (EditText) findViewById(R.id.et_product_name);
        et_hsn_code = (EditText) findViewById(R.id.et_hsn_code);
        et_product_code = (EditText) findViewById(R.id.et_product_code);
        et_product_desc = (EditText) findViewById(R.id.et_product_desc);
        sp_language = (Spinner) findViewById(R.id.sp_language);
        sp_category = (Spinner) findViewById(R.id.sp_category);

        til_product_name = (TextInputLayout) findViewById(R.id.til_product_name);
        til_hsn_code = (TextInputLayout) findViewById(R.id.til_hsn_code);
        til_product_code = (TextInputLayout) findViewById(R.id.til_product_code);

        sppayftavalue = (Spinner) findViewById(R.id.sp_pay_fta_value);
        sphdsdvalue = (Spinner) findViewById(R.id.sp_hd_sd_value);
        spgenrevalue = (Spinner) findViewById(R.id.sp_genre_value);
        sp_change = (Spinner) findViewById(R.id.sp_change);

        btn_update = (Button) findViewById(R.id.btn_save);
        btn_update.setText(R.string.label_update);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        getSupportActionBar().setTitle(R.string.title_activity_product_detail_Edit);

        // The cursor is delivered to onLoadFinished after onCreate returns, so the spinner
        // adapters set up below are already attached when it calls setSelection.
        getSupportLoaderManager().initLoader(PRODUCT_DESC_LOADER, null, this);


        //get tax

        List<String> list = new ArrayList<String>();
        // Position 0 is a prompt, and the rates follow in order, so for example "18" sits at
        // position 5.
        list.add(getString(R.string.selectTotalGSTPercentage));
        list.add("0");
        list.add("3");
        list.add("5");
        list.add("12");
        list.add("18");
        list.add("28");

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        etgstvalue.setAdapter(dataAdapter);
        etgstvalue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (arg0.getItemAtPosition(arg2).toString().trim().equalsIgnoreCase("Select Total GST Percentage"))
                {
                    gst_value = 0;
                } else {
                    // A rate entry such as "12" parses to 12.0 and becomes the rate sent on save.
                    gst_value = Double.parseDouble(arg0.getItemAtPosition(arg2).toString());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        //genre

        generList.add("Select Genre");
        generList.add("Business News");
        generList.add("Comedy");
        generList.add("Entertainment");
        generList.add("Cooking");
        generList.add("Music");
        generList.add("News");
        generList.add("Movies");
        generList.add("Religious");
        generList.add("Infotainment");
        generList.add("Lifestyle");
        generList.add("Kids");
        generList.add("Shopping");
        generList.add("Sports");


        // The genre spinner uses a local adapter; the field of the same name keeps pointing at the
        // GST list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, generList);


        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spgenrevalue.setAdapter(dataAdapter);

        spgenrevalue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A placeholder choice clears genre, so an empty string is sent instead of the
                // prompt text.
                if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Select Genre"))
                {
                    genre = "";

                } else {
                    genre = parent.getItemAtPosition(position).toString();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                genre = "";

            }
        });




        //hdsd

        List<String> payftalist = new ArrayList<String>();

        payftalist.add("Select Channel Type");
        payftalist.add("HD Channel");
        payftalist.add("SD Channel");


        ArrayAdapter<String> payftaAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, payftalist);

        payftaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sphdsdvalue.setAdapter(payftaAdapter);
        sphdsdvalue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Select Channel Type"))
                {
                    hd_sd = "";


                } else {
                    // Only the prefix is kept: "HD Channel" becomes "HD " after the replace, and
                    // trim turns it into "HD". onLoadFinished matches the stored "hd" or "sd"
                    // case-insensitively.
                    hd_sd = parent.getItemAtPosition(position).toString().replace("Channel", "").trim();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hd_sd = "";

            }
        });

        //payftatype

        List<String> hdsd = new ArrayList<String>();

        hdsd.add("Select Channel Price Type");
        hdsd.add("Pay");
        hdsd.add("Free To Air(FTA)");


        ArrayAdapter<String> hdsdAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, hdsd);

        hdsdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sppayftavalue.setAdapter(hdsdAdapter);
        sppayftavalue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The display labels map to the stored codes "PAY" and "FTA". onLoadFinished maps
                // those codes back to positions 1 and 2.
                if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Select Channel Price Type"))
                {
                    pay_ftp = "";


                } else if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Pay"))
                {
                    pay_ftp = "PAY";


                } else if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Free To Air(FTA)"))
                {
                    pay_ftp = "FTA";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                pay_ftp = "";

            }
        });


        //save data
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is copied before the check, so it is set on the payload even when the
                // save goes no further.
                updProductDesc.setName(et_product_name.getText().toString());

                String sync_error = mContext.getString(R.string.sync_not_done);
                // The form is sent only when this check returns true. server_pid is still 0 if the
                // row has not been loaded or has no server id.
                Boolean isSyncError = CheckConstraint.checkNotzero(mContext, server_pid, sync_error);
                if (isSyncError) {


                    updProductDesc.setDescription(et_product_desc.getText().toString());
                    // Date, active flag and delivery charge are not editable here, so the loaded
                    // values are passed through to keep the payload a complete record.
                    updProductDesc.setDate(prevProductDesc.getDate());
                    updProductDesc.setActive_yn(prevProductDesc.getActive_yn());
                    updProductDesc.setDelivery_charge_in_cur(prevProductDesc.getDelivery_charge_in_cur());
                    // Outside the +91 country code, the rate comes from the free-text field. An
                    // empty field or one that is not a number gives 0, and an input of "7.5" gives
                    // 7.5.
                    if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
                        if (et_tax_value.getText().toString().isEmpty()) {
                            gst_value = 0;
                        } else {
                            try {
                                gst_value = Double.parseDouble(et_tax_value.getText().toString());
                            } catch (NumberFormatException ex) {
                                gst_value = 0;
                            }
                        }

                    }
                    updProductDesc.setGst(gst_value);

                    updProductDesc.setGenre(genre);
                    updProductDesc.setPay_fta(pay_ftp);
                    // The stored type code (0 to 3) from sp_change goes out under the is_bouquet
                    // field.
                    updProductDesc.setHd_sd(hd_sd.trim());

                    updProductDesc.setIs_bouquet(isBucket);


                    updProductDesc.setHsn_code(et_hsn_code.getText().toString().trim());
                    updProductDesc.setProduct_code(et_product_code.getText().toString());

                    updProductDesc.setChannel_price(prevProductDesc.getChannel_price());

                    // Disabled to stop repeat submits while the request is in flight; both
                    // Retrofit callbacks enable it again.
                    btn_update.setEnabled(false);
                    api_call();
                }

            }
        });



        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel leaves without sending or saving anything.
                onBackPressed();

            }
        });


        // Runs first with isBucket still 0; onLoadFinished calls it again once the stored type is
        // known.
        SetupRole();


    }

    /**
     * Hides the GST spinner, its label and the genre, channel type, price type and change
     * spinners. It then rebuilds the sp_change adapter and listener and selects the entry that
     * matches isBucket. Each call replaces the previous adapter and listener.
     */
    private void SetupRole() {

        etgstvalue.setVisibility(View.GONE);
        tv_labelGST.setVisibility(View.GONE);

        spgenrevalue.setVisibility(View.GONE);
        sphdsdvalue.setVisibility(View.GONE);
        sppayftavalue.setVisibility(View.GONE);
        sp_change.setVisibility(View.GONE);

        // Outside +91, the label text is switched to the total tax wording, and the free-text tax
        // field and the GST spinner are both set to GONE.
        if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
            tv_labelGST.setText(getString(R.string.label_total_tax_percentage));
            et_tax_value.setVisibility(View.GONE);
            etgstvalue.setVisibility(View.GONE);


        }


        List<String> changetype = new ArrayList<String>();

        // The "Channel" choice is offered only while ProductDetailNewActivity.itemList is empty.
        if (ProductDetailNewActivity.itemList.size() == 0) {
            changetype.add("Channel");
        }
        changetype.add("Bouquet");
        changetype.add("Package");
        changetype.add("Base Pack");


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, changetype);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        sp_change.setAdapter(dataAdapter);


        // without the "Channel" entry, positions are shifted down by one
        if (ProductDetailNewActivity.itemList.size() == 0) {
            // With "Channel" present, the positions equal the codes, so isBucket 2 selects
            // "Package" at position 2.
            sp_change.setSelection(isBucket);
        } else if (isBucket == 1) {
            sp_change.setSelection(0);
        } else if (isBucket == 2) {
            sp_change.setSelection(1);
        } else if (isBucket == 3) {
            sp_change.setSelection(2);
        }


        sp_change.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each label maps back to the same code that the save handler sends; an unknown
                // label leaves isBucket unchanged.
                if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Channel"))
                {
                    isBucket = 0;


                } else if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Bouquet"))
                {
                    isBucket = 1;


                } else if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Package"))
                {
                    isBucket = 2;


                } else if (parent.getItemAtPosition(position).toString().trim().equalsIgnoreCase("Base Pack"))
                {
                    isBucket = 3;


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

    }

    /**
     * Sends updProductDesc asynchronously through the Retrofit service, under the given media
     * type. A progress dialog is shown until either callback dismisses it.
     */
    private void api_call() {


        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage(getString(R.string.updating));
        pd.show();

        // Starts as a failure (status 0, generic message). Each branch only replaces the message,
        // and only a successful local write sets status 1.
        final UpdateGenralResponse responseUI = new UpdateGenralResponse(0,
                getString(R.string.issue_received));


        Call<UpdateGenralResponse> call = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json")
                .ProductDescUpdate(updProductDesc);
        call.enqueue(new Callback<UpdateGenralResponse>() {
            @Override
            public void onResponse(Call<UpdateGenralResponse> call, Response<UpdateGenralResponse> response) {

                btn_update.setEnabled(true);

                if (response.isSuccessful()) {
                    UpdateGenralResponse responseServer = response.body();

                    if (responseServer != null) {
                        if (responseServer.getStatus_code() == 1) {

                            // The local write uses the payload's content values but the local _id
                            // from the intent, because the payload's own id is the server id.
                            ContentValues values = updProductDesc.getUpdateContentValues();

                            String  WHERE_CONDITION = "_id = " + prevProductDesc.getId();
                            int update_row = getContentResolver().update(DbContract.product_Entry.CONTENT_URI, values, WHERE_CONDITION, null);

                            // Exactly one changed row counts as success; 0 rows, for example when
                            // the row no longer exists, reports a local storage issue even though
                            // the server accepted the update.
                            if (update_row == 1) {
                                responseUI.setStatus_code(1);
                                responseUI.setMessage(getString(R.string.details_update_success));
                            } else {
                                responseUI.setMessage(getString(R.string.local_storage_issuecon));
                            }


                        } else {

                            // When the server returns any status other than 1, its own message is
                            // shown and the local row is left unchanged.
                            responseUI.setMessage(responseServer.getMessage());
                        }
                    } else {
                        responseUI.setMessage(getString(R.string.server_issue)); //issue server
                    }
                } else {
                    //bad request
                    responseUI.setMessage(response.message());
                }

                Utility.dismissProgressDialog(mActivity, pd);
                // Runs for every outcome in onResponse, after the dialog is dismissed, to report
                // responseUI.
                Utility.postExecuteResult(mContext, mActivity, responseUI);


            }

            @Override
            public void onFailure(Call<UpdateGenralResponse> call, Throwable t) {


                btn_update.setEnabled(true);

                // Network I/O errors and malformed JSON bodies both show the connect-to-internet
                // message; any other throwable shows its own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(mContext, mContext.getString(R.string.please_connect_to_internet));


                } else {


                    CheckConstraint.getbuilder(mContext, t.getMessage());

                }

                // The failure path only dismisses the dialog; the message comes from the builder
                // above, not from postExecuteResult.
                Utility.dismissProgressDialog(mActivity, pd);


            }
        });

    }


    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // Selects the single row whose local _id came from the intent.
        String WHERE_CONDITION =
                "_id = " + prevProductDesc.getId();

        return new CursorLoader(this,   // Parent activity context
                DbContract.product_Entry.CONTENT_URI,   // Provider content URI to query
                DESC_COLUMN,             // Columns to include in the resulting Cursor
                WHERE_CONDITION,                   // Selection by product id
                null,                   // No selection arguments
                null);                  // Default sort order
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {


        // An empty cursor leaves the form blank and server_pid at 0, so the save check stops the
        // update.
        if (cursor != null && cursor.moveToFirst()) {

            et_product_name.setHint(getString(R.string.product_name_required));
            String name = cursor.getString(COL_PRODUCT_NAME);
            String hsn_code = cursor.getString(COLUMN_HSN_CODE);
            String product_code = cursor.getString(COLUMN_PRODUCT_CODE);
            prevProductDesc.setName(name);
            prevProductDesc.setProduct_code(product_code);
            prevProductDesc.setHsn_code(hsn_code);
            // Only the code fields are filled here; the name is written to its field further down.
            et_product_code.setText(product_code);
            et_hsn_code.setText(hsn_code);
            int activeYn = cursor.getInt(COL_ACTIVE_YN);
            prevProductDesc.setActive_yn(activeYn);
            double deliveryinCur = cursor.getDouble(COL_DELIVERY_IN_CUR);
            prevProductDesc.setDelivery_charge_in_cur(deliveryinCur);
            double channel_price = cursor.getDouble(COLUMN_CHANNEL_PRICE);
            prevProductDesc.setChannel_price(channel_price);
            double gst = cursor.getDouble(COL_GST);
            prevProductDesc.setGst(gst);
            // Reads the stored product type code into isBucket; SetupRole, called below, turns it
            // into an sp_change position.
            isBucket = cursor.getInt(COL_IS_BOUQUET);
            if (isBucket == 1) {

                spgenrevalue.setVisibility(View.GONE);
                sphdsdvalue.setVisibility(View.GONE);
                sppayftavalue.setVisibility(View.GONE);
            } else {


                spgenrevalue.setVisibility(View.VISIBLE);
                sphdsdvalue.setVisibility(View.VISIBLE);
                sppayftavalue.setVisibility(View.VISIBLE);

            }
            // Run again now that isBucket holds the stored type, so sp_change is rebuilt and
            // preselected from it.
            SetupRole();


            // A null genre leaves both the field and the spinner unchanged; an empty one selects
            // the prompt.
            if (cursor.getString(COL_GENRE) != null) {


                genre = cursor.getString(COL_GENRE);
                if (genre.length() > 0) {
                    // The lookup is case-sensitive, so a stored "Sports" selects position 13.
                    spgenrevalue.setSelection(generList.indexOf(genre));
                } else {
                    spgenrevalue.setSelection(0);
                }


            }


            if (cursor.getString(COL_HD_SD) != null) {

                // Stored values are trimmed and compared case-insensitively, so " HD" and "hd"
                // both select position 1.
                hd_sd = cursor.getString(COL_HD_SD).trim();

                if (hd_sd.equalsIgnoreCase("hd")) {
                    sphdsdvalue.setSelection(1);
                } else if (hd_sd.equalsIgnoreCase("sd")) {
                    sphdsdvalue.setSelection(2);
                } else {
                    sphdsdvalue.setSelection(0);
                }


            }

            if (cursor.getString(COL_PAY_FTA) != null) {

                // The codes written by the price-type listener ("PAY", "FTA") map back to
                // positions 1 and 2; any other value shows the prompt.
                pay_ftp = cursor.getString(COL_PAY_FTA).trim();

                if (pay_ftp.equalsIgnoreCase("pay")) {
                    sppayftavalue.setSelection(1);
                } else if (pay_ftp.equalsIgnoreCase("fta")) {
                    sppayftavalue.setSelection(2);
                } else {
                    sppayftavalue.setSelection(0);
                }


            }


            String date = cursor.getString(COL_DATE);
            prevProductDesc.setDate(date);

            et_product_name.setText(name);
            // Places the cursor after the last character of the loaded name.
            et_product_name.setSelection(name.length());

            if (!Utility.getCountryCode().equalsIgnoreCase("+91")) {
                // A whole value is shown without a fraction, so a stored 7.5 is shown as "7.5".
                et_tax_value.setText(gst == Math.rint(gst) ? String.valueOf(Math.round(gst)) : String.valueOf(gst));

            } else {

                // The stored rate is rounded and matched to the spinner text; 18.0 becomes "18" at
                // position 5. A rate that is not in the list gives -1 from getPosition.
                int previousGSTAmount = dataAdapter.getPosition(String.valueOf(Math.round(gst)));
                etgstvalue.setSelection(previousGSTAmount);


            }


            String desc = cursor.getString(COL_PRODUCT_DESC);
            // A null or empty description leaves both the field and prevProductDesc's description
            // unset.
            if (desc != null && !desc.equals("")) {
                prevProductDesc.setDescription(desc);
                et_product_desc.setText(desc);
                et_product_desc.setSelection(desc.length());
            }

            // The server id is used for the save check and also becomes the id of the payload sent
            // to the server.
            server_pid = cursor.getInt(COL_SERVER_PID);
            updProductDesc.setId(server_pid);

        }

    }

    /**
     * The loader's cursor is not kept after onLoadFinished, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();


        // The up arrow enabled in onCreate behaves like the back button.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach before the activity uses it, so this
        // screen's resource lookups go through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the toolbar shows only the up arrow.
        return true;
    }
}
