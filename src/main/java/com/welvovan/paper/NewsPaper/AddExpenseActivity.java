/*
 * Records one expense: an amount, a category, a date no later than today, an optional comment and
 * an optional photo. The category comes from a server-supplied list, or is typed in when Other is
 * chosen. onCreate wires the views, starts the category fetch and sets the handlers. A photo is
 * picked through PickImage, which leads to openCamera or openGallery; onActivityResult then fills
 * the shared bitmap and filePath fields. Submitting validates the input and copies it into amount,
 * categoryTpe and commentStr, then sends it through compressImage or directly through
 * transactionWithImage, which sets Utility.loadExpense and closes the screen on success.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welvovan.paper.Dialog.ImageDialog;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.Categories;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.ExpenseGetResponse;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.util.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddExpenseActivity extends AppCompatActivity {

    private Spinner spinner1;
    /**
     * Category names from the server; stays null until a fetch succeeds and then backs the spinner
     * adapter directly.
     */
    private List<String> categoty;
    /**
     * Camera target in the cache directory; assigned by openCamera and decoded in onActivityResult
     * after the capture.
     */
    private File file;
    /**
     * Decoded attached image. When non-null, image taps show the preview dialog instead of the
     * picker, and compressImage reads its width and height.
     */
    private Bitmap bitmap;
    private MarshMallowPermission marshMallowPermission;

    /**
     * Path of the attached image, where empty means no image; submit and transactionWithImage both
     * test it to decide whether a file part is sent.
     */
    private String filePath = "";
    /**
     * Trimmed amount text, copied on submit and sent unchanged as the amount part.
     */
    private String amount;
    /**
     * Request code for the gallery chooser; it differs from PICK_CAMERA_IMAGE (1) so
     * onActivityResult can tell the two results apart.
     */
    private static final int SELECT_FILE = 2;
    /**
     * Comment text copied on submit; it is sent untrimmed and may be empty.
     */
    private String commentStr = "";
    private EditText et_paid_amt, ed_comment;
    private EditText otherEdt;
    private ImageView imageview;
    private TextView tv_date, tv_image;
    private TextView tv_add_expense;

    /**
     * Expense date shown in tv_date and sent in database format; the date picker replaces it.
     */
    private DateGeneral date = new DateGeneral(1);

    /*code for image Caputre*/
    private int PICK_CAMERA_IMAGE = 1;
    /**
     * Category to send: the spinner item, or the Other box text when Other is selected. An empty
     * value blocks submission.
     */
    private String categoryTpe = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expense);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(R.string.title_add_expense);

        ed_comment = findViewById(R.id.ed_comment);

        tv_image = findViewById(R.id.tv_sign);

        otherEdt = findViewById(R.id.otherEdt);

        marshMallowPermission = new MarshMallowPermission(this);

        et_paid_amt = findViewById(R.id.et_paid_amt);

        imageview = findViewById(R.id.imageview);

       ( (TextView)findViewById(R.id.iv_ruppee)).setText(Utility.getCurrencySymbol());


        ((RelativeLayout)findViewById(R.id.rl_paid_amount)).setOnClickListener(new View.OnClickListener() {
            // Tapping anywhere in the amount row focuses the field, puts the cursor after the
            // existing text and asks for the soft keyboard, so the whole row acts as the input.
            @Override
            public void onClick(View view) {
                et_paid_amt.requestFocus();
                et_paid_amt.setFocusableInTouchMode(true);
                et_paid_amt.setSelection(et_paid_amt.getText().toString().length());
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.showSoftInput(et_paid_amt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The spinner gets an adapter only in onResponse; until then it is empty and
        // getSelectedItem returns null, which the submit handler turns into "".
        GetRequest getRequest = new GetRequest(0);

        UserListInterface categoryInterface = UserListService.createService(
                UserListInterface.class, "application/x.cyrovia.v6+json");

        Call<Categories> categoryParamsCall = categoryInterface.FetchCategories(getRequest);
        categoryParamsCall.enqueue(new Callback<Categories>() {
            @Override
            public void onResponse(Call<Categories> call, Response<Categories> response) {
                // Only a successful HTTP response fills the spinner; any other status leaves it
                // empty and shows nothing.
                if (response.isSuccessful()) {
                    categoty = response.body().getData();

                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(AddExpenseActivity.this, android.R.layout.simple_spinner_item, categoty);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner1.setAdapter(dataAdapter);
                }

            }

            // Errors other than the ignored kinds are shown through CheckConstraint.getbuilder
            // with the throwable's message.
            @Override
            public void onFailure(Call<Categories> call, Throwable t) {

                // network and parse errors are ignored here
                if (!(t instanceof IOException) && !(t instanceof JsonSyntaxException))
                CheckConstraint.getbuilder(AddExpenseActivity.this,t.getMessage());
            }
        });

        tv_date = findViewById(R.id.tv_date);

        // The field is set after enqueue, but Retrofit delivers callbacks on the main thread,
        // which cannot run them until onCreate returns, so onResponse sees it assigned.
        spinner1 =  findViewById(R.id.spinner1);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The match ignores case. Choosing Other shows the free-text box; any other item
                // hides and clears it, so stale text is never sent with a listed category.
                if (String.valueOf(spinner1.getSelectedItem()).equalsIgnoreCase("Other")){
                    otherEdt.setVisibility(View.VISIBLE);
                    // At selection time the box is usually still empty, so this may store ""; the
                    // submit handler reads the box again before validating.
                    categoryTpe = otherEdt.getText().toString();

                }else{
                    otherEdt.setVisibility(View.GONE);
                    otherEdt.setText("");
                    categoryTpe = String.valueOf(spinner1.getSelectedItem());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        RelativeLayout rl_date = findViewById(R.id.rl_date);

        RelativeLayout rl_sign = findViewById(R.id.rl_sign);


        // With an image attached, the preview's remove action clears filePath and bitmap, resets
        // the label colour and hides the thumbnail; otherwise the picker opens.
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitmap != null)
                    ImageDialog.show(AddExpenseActivity.this, bitmap, new ImageDialog.RemoveClick() {
                        @Override
                        public void onRemoveClick() {
                            filePath = "";
                            bitmap = null;
                            tv_image.setTextColor(Color.BLACK);
                            imageview.setVisibility(View.GONE);

                        }
                    });
                else
                    PickImage();

            }
        });

        // Same behaviour as the thumbnail tap, reached from the image row.
        rl_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitmap != null)
                    ImageDialog.show(AddExpenseActivity.this, bitmap, new ImageDialog.RemoveClick() {
                        @Override
                        public void onRemoveClick() {
                            filePath = "";
                            bitmap = null;
                            tv_image.setTextColor(Color.BLACK);
                            imageview.setVisibility(View.GONE);

                        }
                    });
                else
                    PickImage();
            }
        });

        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker always opens on today's date, whatever date was chosen earlier.
                final Calendar c = Calendar.getInstance(Locale.US);
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(AddExpenseActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // cl starts at the current moment and only the year, month and day
                                // are replaced, so the saved value keeps the time of day at which
                                // the date was picked.
                                Calendar cl = Calendar.getInstance();
                                cl.set(Calendar.YEAR, year);
                                cl.set(Calendar.MONTH, monthOfYear);
                                cl.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                                date = DateGeneral.getDateTimeFromCal(cl);
                                try {
                                    // date is already updated before this call, so if formatting
                                    // throws, the request uses the new date while the label keeps
                                    // its old text.
                                    tv_date.setText(date.format_date_time_ui_am_pm());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mYear, mMonth, mDay);

                // The maximum is the current instant, so days after today cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(new java.util.Date().getTime());

                datePickerDialog.show();
            }
        });

        try {
            // Shows the default date in the label at start, the same value the field starts with.
            date = new DateGeneral(1);
            tv_date.setText(date.format_date_time_ui_am_pm());

        } catch (ParseException e) {
            e.printStackTrace();
        }


        tv_add_expense = findViewById(R.id.tv_add_expense);
        tv_add_expense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the Other box is visible, its text replaces categoryTpe only if non-empty;
                // otherwise the value stored at selection time stays.
                if (otherEdt.getVisibility()== View.VISIBLE){
                    if (!otherEdt.getText().toString().isEmpty()){
                        categoryTpe = otherEdt.getText().toString();
                    }
                }else{
                    categoryTpe = spinner1.getSelectedItem() == null ? "" : String.valueOf(spinner1.getSelectedItem());
                }

                // The amount is checked before the category: an empty amount sets an error on the
                // field and focuses it, and a missing category shows a toast. The amount is
                // checked for emptiness only, not for number format.
                if (TextUtils.isEmpty(et_paid_amt.getText().toString().trim()))
                {
                    et_paid_amt.setError(getString(R.string.type_amount_msg));
                    et_paid_amt.requestFocus();
                }else if(TextUtils.isEmpty(categoryTpe)){
                    Toast.makeText(AddExpenseActivity.this, getString(R.string.type_expense_type), Toast.LENGTH_SHORT).show();
                }
                else {

                    /*submit*/
                    amount = et_paid_amt.getText().toString().trim();

                    commentStr = ed_comment.getText().toString();

                    // With no image path the data is uploaded at once with no file; otherwise
                    // compressImage runs first and uploads from its callback.
                    if(TextUtils.isEmpty(filePath))
                        transactionWithImage(null);
                    else {
                        compressImage();
                    }

                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper.onAttach so this screen uses the locale it
        // returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void compressImage() {

        // The attached image itself, given to compressToFileAsFlowable as the source to compress.
        File compressedImgFile = new File(filePath);

        Integer height = bitmap.getHeight();

        Integer width = bitmap.getWidth();

        Float qualityHeight = 0f, qualityWidth = 0f;

        // limit the height to 1000 px and keep the aspect ratio
        if (bitmap.getHeight() > 1000){

            // Example: a 3000×4000 bitmap has height 4000 > 1000, so the limits become 1000 high
            // and (3000/4000)×1000 = 750 wide. An 800×600 image keeps 800×600 as its limits.
            qualityHeight = 1000f;
            qualityWidth = ((float) width / height) * qualityHeight;

        }else{
            qualityWidth = Float.valueOf(width);
            qualityHeight = Float.valueOf(height);
        }

        // Compression runs on the io scheduler at quality 75, and the result is delivered on the
        // main thread. An error shows the message in a dialog and nothing is uploaded.
        new Compressor(this)
                .setMaxWidth(qualityWidth.intValue())
                .setMaxHeight(qualityHeight.intValue())
                .setQuality(75)

                .compressToFileAsFlowable(compressedImgFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        transactionWithImage(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        CheckConstraint.getbuilder(AddExpenseActivity.this, throwable.getMessage());
                    }
                });


    }

    /**
     * Shows a progress dialog, builds the text parts, adds an image part when filePath is set,
     * then enqueues the upload.
     */
    private void transactionWithImage(File file) {
        Utility.showProgressDialog(AddExpenseActivity.this, R.string.wait);

        UserListInterface expenseService = UserListService.createService(
                UserListInterface.class, "application/x.cyrovia.v5+json");

        Call<ExpenseGetResponse> call;

        HashMap<String, RequestBody> requestBodyMap = new HashMap<>();
        try {

            // Each field is a plain-text part. id is always "0" and model_type always "expenses";
            // record_timestamp is the moment of sending, while date is the chosen expense date.
            requestBodyMap.put("amount", RequestBody.create(MediaType.parse("text/plain"), amount));
            requestBodyMap.put("date", RequestBody.create(MediaType.parse("text/plain"), date.format_date_time_db()));
            requestBodyMap.put("category", RequestBody.create(MediaType.parse("text/plain"), categoryTpe));
            requestBodyMap.put("comment", RequestBody.create(MediaType.parse("text/plain"), commentStr));

            requestBodyMap.put("model_type", RequestBody.create(MediaType.parse("text/plain"), "expenses"));

            requestBodyMap.put("id", RequestBody.create(MediaType.parse("text/plain"), "0"));


            requestBodyMap.put("record_timestamp", RequestBody.create(MediaType.parse("text/plain"), Utility.getCurrentDateTime()));


        } catch (ParseException e) {
            e.printStackTrace();
            Utility.hideProgressDialog();
        }

        // The choice depends on filePath, not on whether the file argument is null.
        if (TextUtils.isEmpty(filePath)) {
            call = expenseService.uploadImage(requestBodyMap, null);

        } else {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            // The part is named image; its file name is the stored did value, an underscore, the
            // current milliseconds and .jpg, so repeated uploads get distinct names.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("image", SharedPreferencesManager.getSharedInt(this,"did") + "_" + System.currentTimeMillis() + ".jpg", requestBody);

            call = expenseService.uploadImage(requestBodyMap, body);
        }
        call.enqueue(new Callback<ExpenseGetResponse>() {
            @Override
            public void onResponse(Call<ExpenseGetResponse> call, Response<ExpenseGetResponse> response) {
                Utility.hideProgressDialog();
                // A non-successful status only hides the progress dialog; the screen stays open
                // with the entered values and shows no message.
                if (response.isSuccessful()) {
                    filePath = "";

                    Utility.loadExpense = true;
                    finish();

                }
            }

            @Override
            public void onFailure(Call<ExpenseGetResponse> call, Throwable t) {
                // filePath is kept on failure so a retry still sends the attached image.
                Utility.hideProgressDialog();

                // Network and JSON parse errors become the generic connect-to-internet message;
                // other errors show their own message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(AddExpenseActivity.this, getString(R.string.please_connect_to_internet));
                } else
                CheckConstraint.getbuilder(AddExpenseActivity.this,t.getMessage());
            }
        });
    }

    /**
     * Shows an untitled dialog with camera and gallery choices. Each choice dismisses the dialog
     * before checking permissions.
     */
    private void PickImage() {

        final Dialog dialog = new Dialog(this);

        Window dialogwindow = dialog.getWindow();
        if (dialogwindow != null) {
            // requestFeature must be called before setContentView, or Android throws when content
            // has already been added.
            dialogwindow.requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.dialog_pick_image);

        TextView fcd_tv_camera = dialog.findViewById(R.id.fcd_tv_camera);

        TextView fcd_tv_gallery = dialog.findViewById(R.id.fcd_tv_gallery);

        fcd_tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Without camera permission, only the permission request is made; the camera does
                // not open on this tap.
                if (marshMallowPermission.checkPermissionForCamera()) {
                    openCamera();
                } else {
                    marshMallowPermission.requestPermissionForCamera();
                }
            }
        });
        fcd_tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // On API 32 and below, the gallery is blocked only when both storage permissions
                // are missing, and the permission popup is shown instead. On newer versions the
                // gallery always opens.
                if ((Build.VERSION.SDK_INT <=32) && (ContextCompat.checkSelfPermission(AddExpenseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                        && (ContextCompat.checkSelfPermission(AddExpenseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
                    Utility.showdialogWritePermissionPopup(AddExpenseActivity.this, false);

                } else {
                    openGallery();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The gallery result is decoded from its content URI, and Utility.getPath resolves a file
        // path for it. Any exception clears filePath; the thumbnail appears only when a bitmap was
        // produced.
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
            if (data != null) {

                try {

                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    filePath = Utility.getPath(this, data.getData());
                    if (bitmap != null) {
                        // Colours the image label and shows the thumbnail as the attached state;
                        // the preview dialog's remove action reverses both.
                        tv_image.setTextColor(Color.parseColor("#f7941e"));
                        imageview.setVisibility(View.VISIBLE);
                        imageview.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    filePath = "";

                }
            }
        } else if (requestCode == PICK_CAMERA_IMAGE && resultCode == RESULT_OK) {
            // The camera writes into the file passed as EXTRA_OUTPUT, so the result intent is not
            // read. If the decode fails, filePath is cleared and no preview is shown.
            if (file != null) {

                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // filePath is set only when the capture decoded, so compressImage never runs
                // without a bitmap from this path.
                filePath = bitmap != null ? file.getAbsolutePath() : "";
                if (bitmap != null) {

                    tv_image.setTextColor(Color.parseColor("#f7941e"));
                    imageview.setVisibility(View.VISIBLE);
                    imageview.setImageBitmap(bitmap);
                }
            }

        }
    }

    /**
     * Uses the same cache path on every call, so each capture overwrites the previous one.
     */
    private void openCamera() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fol = new File(getCacheDir().getPath() + "/image");
        file = new File(getCacheDir().getPath() + "/image", "image.jpg");
        // Creates the folder and an empty file, so FileProvider can build a content URI before the
        // camera writes to it.
        if (!fol.exists()) {
            fol.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A content URI lets the camera app write into this app's private cache file, which a
        // plain file path would not allow.
        Uri outputFileUri = FileProvider.getUriForFile(this,
                "com.paper.fileprovider", file);
        it.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(it, PICK_CAMERA_IMAGE);
    }

    /**
     * Asks for any image type through a system chooser; the pick comes back to onActivityResult
     * with SELECT_FILE.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select file to upload "), SELECT_FILE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added, so onOptionsItemSelected only ever handles the home arrow.
        return true;
    }
}
