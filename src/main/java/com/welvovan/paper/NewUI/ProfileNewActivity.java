/*
 * Shows the user's profile screen: name, mobile number, plan status, a round profile picture, and
 * a settings menu whose entries depend on whether the stored role is agent. Tapping the picture
 * opens a camera/gallery chooser, but only when a plan end date is stored. The chosen file is
 * handed to the crop screen through Utility.MFILETEMP. The cropped bitmap comes back in
 * Utility.MIMAGE, is written to a cache JPEG, compressed on a background thread and uploaded as
 * multipart form data. After a successful upload, or when cached image URLs or office timing are
 * missing, the profile is fetched, saved to shared preferences and the picture reloaded through
 * Picasso, cache first.
 */
package com.welvovan.paper.NewUI;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welvovan.paper.Adapter.ProfileMenuAdapter;
import com.welvovan.paper.ManageAgent.AgentListActivity;
import com.welvovan.paper.NewsPaper.CheckConstraint;
import com.welvovan.paper.NewsPaper.CredentialsActivity;
import com.welvovan.paper.NewsPaper.CropImageFram;
import com.welvovan.paper.NewsPaper.ExportContacts;
import com.welvovan.paper.NewsPaper.Forgot_Password;
import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.MarshMallowPermission;
import com.welvovan.paper.NewsPaper.NewProfile;
import com.welvovan.paper.NewsPaper.ProfileActivity;
import com.welvovan.paper.NewsPaper.ReferralActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.TermsAndConditionActivity;
import com.welvovan.paper.NewsPaper.TransactionsActivity;
import com.welvovan.paper.NewsPaper.UserSettingActivity;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.NewsPaper.YouTubePlayActivity;
import com.welvovan.paper.R;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.welvovan.paper.sister_company.CompanyListActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyrovia.common.model.DateGeneral;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.UploadImageResponse.UploadImageResponse;
import com.cyrovia.common.util.Compressor;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The camera, gallery and crop results all arrive later in onActivityResult, so the state of an
 * image pick is kept in fields rather than locals.
 */
public class ProfileNewActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private ProfileMenuAdapter drawerListAdapter;
    private ListView rv_action;
    /**
     * Chooses the profile or logo cache file in openCamera and the "profile" or "banner" form
     * values in transactionWithImage; the picture's click handler sets it to true before PickImage
     * runs.
     */
    private boolean isProfilePic = false;
    /**
     * Cache files the camera writes into; fileProfile is also the file the cropped bitmap is
     * written to before compression.
     */
    private File fileProfile, fileLogo;
    /**
     * Path of the image currently being processed; cleared to "" once an upload answers.
     */
    private String filePath;
    /**
     * Cropped image taken from Utility.MIMAGE; compressImage reads its width and height, so it
     * must be set before that call.
     */
    private Bitmap bitmap;
    /**
     * The crop screen does not use these codes; it returns under 100 or 200 instead.
     */
    private static final int PICK_CAMERA_IMAGE = 1, SELECT_FILE = 2;
    /**
     * Content URI from FileProvider passed to the camera as EXTRA_OUTPUT, so the full-size photo
     * lands in the cache file instead of coming back in the intent.
     */
    private Uri fileUri;
    private MarshMallowPermission marshMallowPermission;
    private ScrollView scrollView;
    private CircularImageView iv_dist;
    private CardView rl_plan_view;
    private TextView tv_sub_tile, tv_sub_subtitle;
    /**
     * Set when the instance is built, so anonymous callbacks below can reach prefs and dialogs
     * without qualifying the outer class.
     */
    private Context context = this;
    private static final String TAG = "ProfileNewActivity";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.profile);
        }

        marshMallowPermission = new MarshMallowPermission(this);

        scrollView = findViewById(R.id.scrollView);

       // Agents see their agent name. Everyone else sees the stored distributor_name, or "No name"
       // when none is stored.
       String  distName = "";
       if (SharedPreferencesManager.isRoleAgent()){
           distName= SharedPreferencesManager.getAgentName();
       }else {
           distName= SharedPreferencesManager.getSharedString(this, "distributor_name", "No name");

       }
       final String distMobile = SharedPreferencesManager.getSharedString(this, "mobile");

        rl_plan_view = findViewById(R.id.rl_plan_view);
        tv_sub_tile = findViewById(R.id.tv_sub_title);
        tv_sub_subtitle = findViewById(R.id.tv_sub_subtitle);
        final TextView tvName = findViewById(R.id.ma_tv_name);
        TextView tvMobile = findViewById(R.id.ma_tv_mobile);
        iv_dist = findViewById(R.id.iv_user);

        rl_plan_view.setVisibility(View.VISIBLE);
        // Used only to turn the stored plan_end_date from its database format into the display
        // format.
        DateGeneral dateGeneral = DateGeneral.getDateTimeFromCal(Calendar.getInstance(Locale.US));
        String[] infoString = Utility.getPremuim(this);
        // Index 0 is the plan label and index 1 the subtitle; both are used only when the returned
        // array has at least three entries, otherwise the layout's own text stays.
        if (infoString.length >= 3) {
            if (infoString[0]!=null && !infoString[0].isEmpty()) {
                String planEndDate = SharedPreferencesManager.getSharedString(context, "plan_end_date");

                // Example: the label matches PREMIUM and an end date is stored, so the title reads
                // label, the "till" word and the formatted date. If the date fails to parse, the
                // ParseException is printed and the title keeps its previous text.
                if (infoString[0].equalsIgnoreCase(getString(R.string.PREMIUM))) {
                    if (planEndDate != null && !planEndDate.isEmpty()) {
                        try {
                            tv_sub_tile.setText(infoString[0] + " " + getString(R.string.till) + " " + dateGeneral.format_date_ui_from_db(planEndDate));
                        }catch (ParseException e){
                            e.printStackTrace();
                        }
                    }else {
                        tv_sub_tile.setText(infoString[0]);
                    }
                } else if (infoString[0].equalsIgnoreCase(getString(R.string.PREMIUMEXPIRED))) {
                    if (planEndDate != null && !planEndDate.isEmpty()) {
                        try {
                            tv_sub_tile.setText(infoString[0] + " " + getString(R.string.on) + " " + dateGeneral.format_date_ui_from_db(planEndDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }else {
                        tv_sub_tile.setText(infoString[0]);
                    }
                }else {
                    tv_sub_tile.setText(infoString[0]);
                }
            }
            if (infoString[1] != null) {
                tv_sub_subtitle.setText(infoString[1]);
            }
        }
        // Bold is applied even when no title text was set above.
        tv_sub_tile.setTypeface(null, Typeface.BOLD);

        iv_dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than at onCreate, so a plan stored while this screen
                // was open still unlocks the picker.
                String planEndDate = SharedPreferencesManager.getSharedString(ProfileNewActivity.this, "plan_end_date");

                // A missing or empty end date shows the premium-feature prompt instead of the
                // image chooser.
                if (planEndDate != null && !planEndDate.isEmpty()) {
                    isProfilePic = true;
                    PickImage();
                }else {
                    Utility.showPremiumFeature(ProfileNewActivity.this, false);
                }

            }
        });

        tvName.setText(distName);
        tvMobile.setText(distMobile);
        rv_action = findViewById(R.id.rv_action);

        // The role picks which menu is built. The OPEN_GENERAL_PROFILE extra is honoured only for
        // non-agents, and it immediately opens the general-details profile screen on top of this
        // one.
        if (SharedPreferencesManager.isRoleAgent()){
            setUpForAgent();
        }
        else {
            setUp();
            String openGeneralProfile = getIntent().getStringExtra("OPEN_GENERAL_PROFILE");
            if (openGeneralProfile!=null && !openGeneralProfile.isEmpty()){
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra("comeFrom", "GD");
                intent.putExtra("called_from", NewProfile.CalledFor.CHANGE_GENERAL_DETAIL);
                startActivity(intent);
            }
        }

        // The ListView sits inside a ScrollView, so its height is sized from its rows after the
        // adapter is set. The three scroll calls then bring the page back to the top.
        Utility.setListViewHeightBasedOnChildren(rv_action);
        scrollView.scrollTo(0,0);
        scrollView.pageScroll(ScrollView.FOCUS_UP);
        scrollView.smoothScrollTo(0,0);

        // onResume calls this too, so on a fresh start it runs twice in a row.
        UpdateUI();
    }

    /**
     * Three entries for agents; ItemClick maps each label to its action.
     */
    private void setUpForAgent() {


        drawerListAdapter = new ProfileMenuAdapter(this);
        drawerListAdapter.addMenu(getString(R.string.manage_app_lock), R.mipmap.app_manage_lock, 0);
        drawerListAdapter.addMenu(getString(R.string.privacy_policy), R.mipmap.privacy_plicy, 0);
        drawerListAdapter.addMenu(getString(R.string.logout), R.mipmap.log, 0);


        rv_action.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemClick(position);
            }
        });
        rv_action.setAdapter(drawerListAdapter);



    }

    /**
     * Six entries for distributors; only general details passes 1 as the third addMenu argument.
     */
    private void setUp() {


        drawerListAdapter = new ProfileMenuAdapter(this);
        drawerListAdapter.addMenu(getString(R.string.general_details), R.mipmap.general_detail, 1);
        drawerListAdapter.addMenu(getString(R.string.billing_preference), R.mipmap.bill_pref, 0);
        drawerListAdapter.addMenu(getString(R.string.bank_account_detail), R.mipmap.bank, 0);
        drawerListAdapter.addMenu(getString(R.string.user_setting), R.mipmap.user_setting, 0);
        drawerListAdapter.addMenu(getString(R.string.otherSettings), R.mipmap.setting, 0);
        drawerListAdapter.addMenu(getString(R.string.logout), R.mipmap.log, 0);
        rv_action.setAdapter(drawerListAdapter);
        rv_action.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemClick(position);
            }
        });


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home acts like Back, and the event is still passed on to the superclass, whose result
        // is returned.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so any shared-element exit transition can finish the
        // activity.
        supportFinishAfterTransition();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper becomes the base, so every getString here,
        // including the label matching in ItemClick, resolves against it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Takes the tapped row's label and compares it, ignoring case, against string resources in
     * order, so the first matching branch wins. Two rows with identical text would always take the
     * same branch, and a label with no match does nothing.
     */
    private void ItemClick(int pos) {

        String txt = drawerListAdapter.getItem(pos).getMenu();

        if (getString(R.string.online_trans).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, TransactionsActivity.class));
        }else if (getString(R.string.user_setting).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, UserSettingActivity.class));
        }
        else if (getString(R.string.referal_label).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, ReferralActivity.class));
        }
        else if (getString(R.string.choose_language).equalsIgnoreCase(txt)) {
            Utility.chooseLanguage(this, null, null, null, null, null);
        }


        else if (getString(R.string.export_contact).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, ExportContacts.class));
        } else if (getString(R.string.how_to_use).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, YouTubePlayActivity.class));
        } else if (getString(R.string.rate_us_in_google_play).equalsIgnoreCase(txt)) {
            // Tries the store app's market URI first; if no activity handles it,
            // ActivityNotFoundException falls back to the web store page.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (getString(R.string.like_us_on_facebook).equalsIgnoreCase(txt)) {
            try {


                // getPackageInfo throws when that package is not installed, and the catch below
                // swallows it. If the package is present but the page URI cannot be resolved, the
                // web page opens instead.
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (getString(R.string.privacy_policy).equalsIgnoreCase(txt)) {
            Intent intent = new Intent(this, TermsAndConditionActivity.class);
            // The privacy page URL comes from a string resource and travels under the
            // Utility.SEND_TnC_URL key.
            intent.putExtra(Utility.SEND_TnC_URL, getString(R.string.link_privacy));
            startActivity(intent);
       } else if (getString(R.string.logout).equalsIgnoreCase(txt)) {

            // The analytics event is logged when the row is tapped, before the user confirms; the
            // actual logout happens in the dialog.
            Bundle bundle = new Bundle();
            bundle.putString("Logout_Button_Pressed", "yes");
            FirebaseAnalytics firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.logEvent("Logout", bundle);
            showDialogLogoutOption(this);

        }
        else if (getString(R.string.agent_list).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, AgentListActivity.class));
        }
        else if (getString(R.string.label_complaint).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, CustomerQueriesActivity.class));
        }
        else if (getString(R.string.forgot_password).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this,  Forgot_Password.class));
        }
        else if (getString(R.string.label_another_company).equalsIgnoreCase(txt)) {
            startActivity(new Intent(this, CompanyListActivity.class));

        }
        else if (getString(R.string.billing_preference).equalsIgnoreCase(txt)) {
            // Billing preference and general details both open ProfileActivity in a different
            // called_from mode, each with its own comeFrom code; the billing reminder branch sends
            // no comeFrom.
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("called_from", NewProfile.CalledFor.CHANGE_BILLING_PREFERENCE);
            intent.putExtra("comeFrom", "BP");
            startActivity(intent);
        }
        else if (getString(R.string.billing_reminder).equalsIgnoreCase(txt)) {
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("called_from", NewProfile.CalledFor.CHANGE_REMINDER);
            startActivity(intent);
        }

        else if (getString(R.string.general_details).equalsIgnoreCase(txt)) {
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("comeFrom", "GD");
            intent.putExtra("called_from", NewProfile.CalledFor.CHANGE_GENERAL_DETAIL);
            startActivity(intent);
        }
        else if (getString(R.string.nominee_details).equalsIgnoreCase(txt)) {
            // Nominee details have no action
        }
        else if (getString(R.string.otherSettings).equalsIgnoreCase(txt)) {
            Intent intent = new Intent(this, OtherSettingActivity.class);
            startActivity(intent);
        }
        else if (getString(R.string.bank_account_detail).equalsIgnoreCase(txt)) {
            Intent intent = new Intent(this, CredentialsActivity.class);
            // The details extra of 1 is what CredentialsActivity receives for the bank account
            // entry.
            intent.putExtra("details", 1);
            startActivity(intent);
        }
        else if (getString(R.string.manage_app_lock).equalsIgnoreCase(txt)) {

            Intent  intent = new Intent(this, AppLockActivity.class);
            startActivity(intent);
        }
        else if (getString(R.string.reset).equalsIgnoreCase(txt)) {
        }

    }
    /**
     * Asks whether to log out from this device (0) or all devices (1), then passes that index to
     * Utility.showTokenExpirynDialog. Cancel closes the dialog with no action.
     */
    private void showDialogLogoutOption( final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose an option");

        // A one-element array so the anonymous listener can change it, because captured locals
        // must be effectively final. It starts at 0 to match the preselected item.
        int[] selectedOption = {0};

        String[] logoutArray = {getString(R.string.logoutFromThisDevice),getString(R.string.logoutFromAllDevice)};
        builder.setSingleChoiceItems(logoutArray , 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedOption[0] = which;
            }
        });

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (selectedOption[0] == 0) {
                    Utility.showTokenExpirynDialog(ProfileNewActivity.this,ProfileNewActivity.this,0 );

                }else {
                    Utility.showTokenExpirynDialog(ProfileNewActivity.this,ProfileNewActivity.this,1 );
                }
            }
        });

        builder.setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Custom chooser dialog with camera and gallery choices. Each choice dismisses the dialog
     * before checking permissions.
     */
    private void PickImage() {

        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // requestFeature must run before setContentView, or the window rejects it.
        if (window != null)
            window.requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_pick_image);
        TextView tvCamera = (TextView) dialog.findViewById(R.id.fcd_tv_camera);
        TextView tvGallery = (TextView) dialog.findViewById(R.id.fcd_tv_gallery);

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
               // Without camera permission, this only requests it and does not open the camera on
               // this tap.
               if ( marshMallowPermission.checkPermissionForCamera()) {
                   openCamera();
               }
               else{
                   marshMallowPermission.requestPermissionForCamera();
               }
            }
        });

        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                    // Storage permission is checked only on API 32 and below. The prompt appears
                    // only when both write and read are denied, so either grant is enough to open
                    // the gallery.
                    if (Build.VERSION.SDK_INT <= 32) {
                        if (ContextCompat.checkSelfPermission(ProfileNewActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(ProfileNewActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Utility.showdialogWritePermissionPopup(ProfileNewActivity.this, false);
                        } else {
                            openGallery();
                        }
                    } else {
                        openGallery();
                    }
            }
        });

        dialog.show();
    }

    /**
     * Makes sure the cache image folder exists and points the camera at a fixed file in it. The
     * result comes back under PICK_CAMERA_IMAGE and is read from that file, not from the returned
     * intent.
     */
    private void openCamera() {

        if (!new File(getCacheDir().getPath() + "/image").exists()) {

            new File(getCacheDir().getPath() + "/image").mkdirs();
        }


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (isProfilePic) {
            // The same file name is reused each time, so a new photo overwrites the previous one;
            // createNewFile runs only when the file is missing.
            fileProfile = new File(getCacheDir().getPath() + "/image", "imageProfile.jpg");

            if (!fileProfile.exists()) {
                try {
                    fileProfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The FileProvider authority must match the one declared for the app, or getUriForFile
            // throws.
            fileUri = FileProvider.getUriForFile(this, "com.paper.fileprovider", fileProfile);

        } else {

            fileLogo = new File(getCacheDir().getPath() + "/image", "imageLogo.jpg");

            if (!fileLogo.exists()) {
                try {
                    fileLogo.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            fileUri = FileProvider.getUriForFile(this, "com.paper.fileprovider", fileLogo);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, PICK_CAMERA_IMAGE);

    }

    /**
     * Opens any app that can return an image through ACTION_GET_CONTENT. The image folder is
     * created here as well, so later writes in the crop flow have a place to go.
     */
    private void openGallery() {
        if (!new File(getCacheDir().getPath() + "/image").exists()) {

            new File(getCacheDir().getPath() + "/image").mkdirs();
        }

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select file to upload "), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are resolved to a file path and stored in Utility.MFILETEMP before the
        // crop screen starts. A null path makes new File throw; the user is then told.
        if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                     if (isProfilePic) {
                        filePath = Utility.getPath(this, data.getData());
                        try {
                            Utility.MFILETEMP = new File(filePath);
                            startCropImage(1);
                        } catch (Exception e) {
                            Toast.makeText(this, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                    else{


                         filePath = Utility.getPath(this, data.getData());
                         try {
                             Utility.MFILETEMP = new File(filePath);
                             startCropImage(2);
                         } catch (Exception e) {
                             Toast.makeText(this, getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
                             e.printStackTrace();
                         }
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (requestCode == PICK_CAMERA_IMAGE && resultCode == Activity.RESULT_OK) {
            try {
                 // The camera branch reads back the file chosen in openCamera and hands its path
                 // to the crop screen through MFILETEMP; the returned intent is not used.
                 if (fileProfile != null) {
                    if (isProfilePic) {
                        filePath = fileProfile.getAbsolutePath();
                         try {
                             Utility.MFILETEMP = new File(filePath);
                             startCropImage(1);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                    }
                    else{
                         filePath = fileLogo.getAbsolutePath();
                         try {
                             Utility.MFILETEMP = new File(filePath);
                             startCropImage(2);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                }
            } catch (Exception e) {
                // Shows the exception's own message to the user.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

                e.printStackTrace();
            }
        }

        else if (requestCode  == 100 && resultCode == Activity.RESULT_OK) {
            if (iv_dist != null) {
                if (Utility.MIMAGE != null) {
                    try {
                        iv_dist.setImageBitmap(Utility.MIMAGE);
                        bitmap = Utility.MIMAGE;
                        // fileProfile is null when the image came from the gallery, because only
                        // openCamera sets it, so the same cache file is created here.
                        if (fileProfile == null) {
                            fileProfile = new File(getCacheDir().getPath() + "/image", "imageProfile.jpg");
                            if (!fileProfile.exists()) {
                                try {
                                    fileProfile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            fileUri = FileProvider.getUriForFile(this, "com.paper.fileprovider", fileProfile);
                        }

                        filePath = fileProfile.getAbsolutePath();
                        try {
                            // Writes the crop as JPEG at quality 85 over imageProfile.jpg.
                            // compressImage then reads that path and the bitmap's size.
                            FileOutputStream out = new FileOutputStream(filePath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                            out.flush();
                            out.close();
                            compressImage();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Both types open the same crop screen; only the request code differs (1 gives 100, 2 gives
     * 200), and that code is how onActivityResult tells them apart. Any other value starts
     * nothing.
     */
    private void startCropImage(int fileType) {
        Intent intent;
        switch (fileType) {
            case 1:
                intent = new Intent(this, CropImageFram.class);
                startActivityForResult(intent, 100);
                break;

            case 2:
                intent = new Intent(this, CropImageFram.class);
                startActivityForResult(intent, 200);
                break;

        }


    }
    /**
     * Loads the profile from the server and caches the picture URL, banner URL, chat restore id
     * and office timing in shared preferences, then shows the picture. UpdateUI checks those same
     * keys, so a successful fetch stops repeat fetches on later resumes.
     */
    private void getProfileDetails() {
        // Show the progress dialog
        ProgressDialog pd = null;
        // Building the progress dialog is wrapped so a failure does not stop the request; pd can
        // then stay null and is still passed to the dismiss helper.
        try {
            pd = new ProgressDialog(context);
            pd.setMessage(getString(R.string.loadingdot));
            pd.setCancelable(false);
            pd.show();
        } catch (Exception e) {
            // Ignore exceptions
        }

        SharedPreferencesManager.getSharedString(context, "auth_token");

        GetRequest article = new GetRequest(0);


        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
        // Agents and distributors call different endpoints but get the same response type.
        Call<ProfileModelNew> call = SharedPreferencesManager.isRoleAgent()?uli.FetchProfileAgent(article): uli.FetchProfile(article);
        final ProgressDialog finalPd = pd;
        call.enqueue(new Callback<ProfileModelNew>() {
            @Override
            public void onResponse(Call<ProfileModelNew> call, Response<ProfileModelNew> response) {
              Utility.dismissProgressDialog(ProfileNewActivity.this, finalPd);
                if (response.isSuccessful()) {
                    // If the server returns an empty picture or banner URL, UpdateUI will fetch
                    // again on the next resume.
                    if (response.body().getData()!=null){
                        SharedPreferencesManager.setSharedString(context, Utility.PROFILE_IMAGE, response.body().getData().getProfileImg());
                        SharedPreferencesManager.setSharedString(context, Utility.BANNER_IMAGE, response.body().getData().getBannerImg());
                        SharedPreferencesManager.setSharedString(context, Utility.FRESH_CHAT_RESTORE_ID, response.body().getData().getFreshChatRestoreId());

                        // Office timing is stored as a JSON string made by Gson; UpdateUI only
                        // checks whether that string is empty.
                        String strOfficeTime = new Gson().toJson(response.body().getData().getOfficeTiming());
                        SharedPreferencesManager.setSharedString(context, Utility.OFFICE_TIMING, strOfficeTime);

                        if (!TextUtils.isEmpty(response.body().getData().getProfileImg())) {
                            // Tries Picasso's offline cache first and falls back to a network load
                            // on error, the same pattern UpdateUI uses.
                            Picasso.get().load(response.body().getData().getProfileImg())
                                    .networkPolicy(NetworkPolicy.OFFLINE)
                                    .into(iv_dist, new com.squareup.picasso.Callback() {

                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            //Try again online if cache failed
                                            Picasso.get().load(response.body().getData().getProfileImg())

                                                    .into(iv_dist);
                                        }
                                    });
                        }else {
                            iv_dist.setImageResource(R.drawable.ic_profile);

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileModelNew> call, Throwable t) {
                Utility.dismissProgressDialog(ProfileNewActivity.this, finalPd);

                // Network and JSON parse failures are silent here; any other error shows its
                // message in a dialog.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                } else {
                    CheckConstraint.getbuilder(context, t.getMessage());
                }
            }

        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        UpdateUI();
    }


    /**
     * Decides whether cached data is enough. Example: a non-agent with both image URLs stored but
     * empty office timing still triggers a fetch, while an agent with both URLs just reloads the
     * picture. The isEmpty calls need getSharedString to return non-null for absent keys.
     */
    private void UpdateUI() {

        final String profile_image = SharedPreferencesManager.getSharedString(context, Utility.PROFILE_IMAGE);
        final String banner_image = SharedPreferencesManager.getSharedString(context, Utility.BANNER_IMAGE);
        final String office_timing = SharedPreferencesManager.getSharedString(context, Utility.OFFICE_TIMING);

         if (profile_image.isEmpty() || banner_image.isEmpty()){
             getProfileDetails();
         }else {
             if (SharedPreferencesManager.isRoleAgent() || !office_timing.isEmpty()) {
                 if (profile_image.length() > 0) {
                     //Try to get input stream from cache
                     Picasso.get().load(profile_image)
                             .networkPolicy(NetworkPolicy.OFFLINE)
                             .into(iv_dist, new com.squareup.picasso.Callback() {

                                 @Override
                                 public void onSuccess() {

                                 }

                                 @Override
                                 public void onError(Exception e) {
                                     //Try again online if cache failed
                                     Picasso.get().load(profile_image)

                                             .into(iv_dist);
                                 }
                             });
                 } else {
                     iv_dist.setImageResource(R.drawable.ic_profile);
                 }
             }
             else {
                 getProfileDetails();
             }
         }
        // Redraws the menu rows each time the screen is shown.
        if (drawerListAdapter != null) {
            drawerListAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Caps the height at 1000 pixels and keeps the aspect ratio. Example: a 3000×2000 bitmap gives
     * a maximum height of 1000 and width 3000/2000×1000 = 1500, while 800×600 keeps 800×600.
     */
    private void compressImage() {

        final int REQUIRED_SIZE = 1000;

        File fileTemp = new File(filePath);
        Integer width = bitmap.getWidth();
        Integer height = bitmap.getHeight();

        Float scaleWidth = 0f;
        Float scaleHeight = 0f;

        if (bitmap.getHeight() > REQUIRED_SIZE) {
            scaleHeight = Float.valueOf(REQUIRED_SIZE);
            scaleWidth = (width.floatValue() / height.floatValue()) * scaleHeight;
        } else {
            scaleWidth = width.floatValue();
            scaleHeight = height.floatValue();
        }


        // Compression runs on an IO thread and the result is delivered on the main thread to
        // transactionWithImage. A failure is only printed, so nothing is uploaded and the user
        // sees no message.
        new Compressor(context)
                .setMaxWidth(scaleWidth.intValue())
                .setMaxHeight(scaleHeight.intValue())
                .setQuality(75)
                .compressToFileAsFlowable(fileTemp)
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
                    }
                });


    }
    /**
     * Uploads the compressed file as multipart. The model_type and type fields are both "profile"
     * or both "banner", following isProfilePic, and the image part is named "image".
     */
    private void transactionWithImage(File file) {
        Utility.showProgressDialog(this, R.string.wait);
        UserListInterface uli = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");

        Map<String, RequestBody> map = new HashMap<>();
        if (isProfilePic) {
            map.put("model_type", RequestBody.create(MediaType.parse("text/plain"), "profile"));
            map.put("type", RequestBody.create(MediaType.parse("text/plain"), "profile"));
        } else {
            map.put("model_type", RequestBody.create(MediaType.parse("text/plain"), "banner"));
            map.put("type", RequestBody.create(MediaType.parse("text/plain"), "banner"));
        }
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("image/*"),
                        file);

        // The file name is the stored did, an underscore and the current time in milliseconds,
        // with .jpg appended.
        String filename = SharedPreferencesManager.getSharedInt(context, "did") + "_" + System.currentTimeMillis();
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", filename + ".jpg", requestFile);

        Call<UploadImageResponse> call = uli.uploadImageData(map, body);

        call.enqueue(new Callback<UploadImageResponse>() {
            @Override
            public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                Utility.hideProgressDialog();
                // Any HTTP success clears filePath. Only statusCode 1 shows the success message
                // and refetches the profile, so the stored URL and the shown picture pick up the
                // new image; other codes are silent.
                if (response.isSuccessful()) {
                        filePath = "";
                    if (response.body().getStatusCode() == 1) {
                        CheckConstraint.getbuilder(context, getString(R.string.imageSuccessfullyUpdated));
                        getProfileDetails();
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                filePath = "";
                Utility.hideProgressDialog();
                filePath = "";
                // Network and JSON failures ask the user to connect to the internet; any other
                // error shows its raw message.
                if (t instanceof IOException || t instanceof JsonSyntaxException) {
                    CheckConstraint.getbuilder(context, getString(R.string.please_connect_to_internet));
                } else {
                    CheckConstraint.getbuilder(context,t.getMessage());
                }
            }
        });

    }

}
