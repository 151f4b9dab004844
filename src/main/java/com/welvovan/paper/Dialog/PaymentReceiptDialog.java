/*
 * Captures billLayout as a bitmap when a share target is tapped, turns it into a content URI and
 * sends it with ACTION_SEND. For an image the URI comes from Utility.getstoreUri; for a PDF it is
 * a file in the external cache served through FileProvider. The constructor's views belong to the
 * host screen and are changed directly by the sheet. The callback is set separately; onShow fires
 * on each start and onHide on a close that is not caused by recreation.
 */
package com.welvovan.paper.Dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.data.DbHelper;
import com.welvovan.paper.sync.CustomerUpdateRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share sheet of a payment receipt: the receipt layout goes as an image or a one-page PDF to
 * WhatsApp or WhatsApp Business (addressed to the customer's mobile) or to any app. While it is
 * open the share button is disabled; closing it brings back the date line's cross and reports
 * onHide. Arguments: customer_name and customer_id (local).
 */
public class PaymentReceiptDialog extends BottomSheetDialogFragment {

    public interface OnDetailSet {
        void onDetailSet(CustomerUpdateRequest obj);

        void onShow();

        void onHide();
    }

    /**
     * Host views that the sheet does not own; they are null only through the no-argument
     * constructor.
     */
    private final ImageView crossDate;
    private final View shareBtn, billLayout;
    /**
     * true shares a stored image, false a one-page PDF.
     */
    private final boolean isImage;
    private OnDetailSet callBack;

    public PaymentReceiptDialog(ImageView crossDate, View shareBtn, View billLayout, boolean isImage) {
        this.crossDate = crossDate;
        this.shareBtn = shareBtn;
        this.billLayout = billLayout;
        this.isImage = isImage;
    }

    /**
     * The form through which the system restores the sheet after recreating its screen. The old
     * screen's views are gone, so the restored sheet closes.
     */
    public PaymentReceiptDialog() {
        this(null, null, null, false);
    }

    public void setCallBack(OnDetailSet callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet restored without host views closes at once. setShowsDialog(false) keeps it from
        // being shown as a dialog.
        if (shareBtn == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null keeps the closing, restored sheet from touching the null host views.
        if (shareBtn == null)
            return null;
        View view = inflater.inflate(R.layout.bottomsheet_whatsapp_share_both, container, false);
        view.findViewById(R.id.ll_whatsapp).setOnClickListener(v -> share(Utility.WHATSAPP_PACKAGE));
        view.findViewById(R.id.ll_whatsapp_business).setOnClickListener(v -> share(Utility.WHATSAPP_BUSINESS_PACKAGE));
        view.findViewById(R.id.ll_other).setOnClickListener(v -> share(null));
        shareBtn.setEnabled(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the sheet comes back to the foreground, so onShow can fire
        // more than once for one opening.
        if (callBack != null)
            callBack.onShow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        crossDate.setVisibility(View.VISIBLE);
        shareBtn.setEnabled(true);
        // Closed by its screen's recreation, after the state was saved: the host is going away.
        if (callBack != null && !isStateSaved())
            callBack.onHide();
    }

    /** Shares to the given package, or through the chooser when it is null. */
    private void share(String packageName) {
        Activity activity = requireActivity();
        Bitmap bitmap = Utility.screenShot(billLayout);
        // Only letters and digits of the name are kept, so "Ann Lee-2" becomes "AnnLee2_receipt";
        // a missing name gives just "_receipt".
        String name = getArguments().getString("customer_name", "").replaceAll("[^a-zA-Z0-9]", "") + "_receipt";
        // A null URI, which pdf returns when the write fails, ends the share and leaves the sheet
        // open.
        Uri uri = isImage ? Utility.getstoreUri(bitmap, name, activity) : pdf(activity, bitmap, name);
        if (uri == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND).setType(isImage ? "image/*" : "application/pdf")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            // The stored code loses its plus sign, then "+91" by default gives "91" + "9876543210"
            // + "@s.whatsapp.net" as the jid extra.
            String countryCode = SharedPreferencesManager.getSharedString(activity, "country_code", "+91").replaceAll("\\+", "");
            intent.setPackage(packageName).putExtra("jid", countryCode + customerMobile() + "@s.whatsapp.net");
        }
        try {
            // With no package the chooser lists the apps that accept the type; with a package, an
            // app that is not installed raises ActivityNotFoundException.
            startActivity(packageName == null ? Intent.createChooser(intent, getString(R.string.share)) : intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.appIsNotInstalled, Toast.LENGTH_SHORT).show();
        }
        // The sheet closes after every attempt that got a URI, including when the app is missing.
        dismiss();
    }

    private Uri pdf(Activity activity, Bitmap bitmap, String name) {
        PdfDocument document = new PdfDocument();
        // The page is exactly the bitmap's pixel size and numbered 1, so the receipt is drawn 1:1
        // from the origin.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create());
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
        // The same cleaned name overwrites the earlier PDF in the cache.
        File file = new File(activity.getExternalCacheDir(), name + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on both success and failure, so the document is always closed.
            document.close();
        }
        // The authority must match the app's declared FileProvider, and the cache directory must
        // be one of the paths it exposes.
        return FileProvider.getUriForFile(activity, "com.paper.fileprovider", file);
    }

    private String customerMobile() {
        Cursor cursor = DbHelper.instance.getReadableDatabase().rawQuery("SELECT mobile1 FROM customer WHERE _id = ?",
                new String[]{String.valueOf(getArguments().getInt("customer_id"))});
        // No row or a NULL mobile1 gives "", and the jid is then just the country code and the
        // suffix.
        String mobile = cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        cursor.close();
        return mobile;
    }
}
