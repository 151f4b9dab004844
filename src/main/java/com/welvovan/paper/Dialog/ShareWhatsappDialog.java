/*
 * Builds a paged PDF statement from a list of customer balance entries inside a bottom sheet, and
 * hands the PDF to a messaging app through a send intent. setupDialog inflates the sheet once and
 * reads customerName, Mobile and customerId from the arguments. It wires two buttons that both
 * call createPdf with the static customerBalancesList and differ only in the target package.
 * createPdf draws a header, a column heading and one row per entry, starting new pages at fixed
 * row counts, then writes share.pdf and starts the send. onCreateDialog and the sheet callback
 * keep the sheet either expanded or hidden, and report showing and hiding through OnDetailSet.
 */
package com.welvovan.paper.Dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.R;
import com.welvovan.paper.sync.CustomerBalance;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ShareWhatsappDialog extends BottomSheetDialogFragment {


    /**
     * Set from getActivity() in setupDialog; createPdf reads it for strings and the cache
     * directory, so it is only usable after setupDialog has run, which the click listeners
     * guarantee.
     */
    private Context mContext;
    /**
     * Stays non-null after the first setupDialog call, which is what stops the layout from being
     * inflated and wired a second time.
     */
    private View view;

    /**
     * Listener for sheet visibility: onShow fires when the sheet is shown or reaches the expanded
     * state, and onHide fires on dismiss, cancel, or a hide or collapse when no dialog exists.
     */
    public interface OnDetailSet {
        void onDetailSet(CustomerUpdateRequest obj);

        void onShow();

        void onHide();

    }


    /**
     * Left null unless setCallBack is called before the sheet is shown.
     */
    private OnDetailSet callBack;

    public void setCallBack(OnDetailSet callBack) {
        this.callBack = callBack;
    }

    private int customerId;


    /**
     * Assigned in setupDialog only when the sheet's parent layout params carry a
     * BottomSheetBehavior; onSlide checks it for null.
     */
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * Static, so every instance shares one list; the click listeners read it at tap time, and
     * whatever it holds at that moment is what gets rendered.
     */
    public static ArrayList<CustomerBalance> customerBalancesList = new ArrayList<>();

    /**
     * Renders every entry of list into a multi-page PDF, saves it as share.pdf and sends it.
     * isWhatsapp only selects the target package. Each entry needs a non-null timestamp and name,
     * and the fragment must be attached because getString, getResources and getActivity are used
     * throughout.
     */
    private void createPdf(List<CustomerBalance> list, String customerName, String Mobile, boolean isWhatsapp) {


        // A missing mobile becomes a dash placeholder; the same value is later used to build the
        // jid extra.
        Mobile = (Mobile != null && !Mobile.isEmpty()) ? Mobile : "-------------";
        String sharedName = SharedPreferencesManager
                .getSmsDisplayNameAsDistributor();
        String sharedNumber = SharedPreferencesManager.getSmsDisplayNumber();
        sharedNumber = (sharedNumber != null && !sharedNumber.isEmpty()) ? sharedNumber : "-------------";

        PdfDocument pdfDocument = new PdfDocument();

        int txn_total_size = list.size();


        // The first page holds 10 rows because the merchant and customer block takes space above
        // the table; each later page holds 15 rows.
        final int BATCH_FOR_FIRST_PAGE = 10;
        final int BATCH_FOR_REST_OF_PAGES = 15;
        int page_number = 0;
        // Total page count for the "Page x of N" footer. Example with 26 entries: remaining 16, 16
        // / 15 = 1 full page, remainder 1 adds another, plus the first page gives 3. With 25
        // entries: remaining 15 gives 1 page plus the first, so 2.
        if (txn_total_size <= BATCH_FOR_FIRST_PAGE) {
            page_number = 1;
        } else {
            int remaining_count = txn_total_size - BATCH_FOR_FIRST_PAGE;
            int remaining_page = remaining_count / BATCH_FOR_REST_OF_PAGES;
            int remaining_items = remaining_count % BATCH_FOR_REST_OF_PAGES;
            page_number = remaining_page;
            if (remaining_items != 0) {
                page_number++;
            }
            page_number++;
        }
        // Each page is 400 by 600 points and the page number in PageInfo is 1-based.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(400, 600, 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();


        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.welvovan.paper.R.drawable.ic_launcher);

        // The icon is scaled to 30 by 30, so bitmap.getHeight(), stored below as height, is 30 and
        // serves as the base vertical offset for all later layout.
        bitmap = Bitmap.createScaledBitmap(bitmap, 30, 30, false);
        canvas.drawBitmap(bitmap, 20, 10, null);

        paint.setColor(Color.BLACK);
        paint.setTextSize(12f);
        // The title sits right of the icon at x = 30 + 30 = 60 and y = 30 + 5 = 35.
        canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, paint);
        paint.setTextSize(10f);

        Paint myPaint = new Paint();
        myPaint.setColor(Color.parseColor("#e6f3fc"));
        Paint txtPaint = new Paint();
        txtPaint.setColor(Color.BLACK);
        txtPaint.setTextSize(10f);
        txtPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        // With height 30 and start_y 80, the four label rows land at y 95, 110, 145 and 160, and
        // the values below use the same rows at x 200.
        int height = bitmap.getHeight();
        int start_y = 80;
        int x_cordinate = 15;


        // Labels
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(8f);
        canvas.drawText(getString(R.string.merchantName), 15, height + start_y - 15, paint);

        canvas.drawText(getString(R.string.merchant) + " " + getString(R.string.mobile_number), 15, height + start_y, paint);

        canvas.drawText(getString(R.string.customer_name), 15, height + start_y + 35, paint);

        canvas.drawText(getString(R.string.mobile_number), 15, height + start_y + 50, paint);


        Paint txtGreen = new Paint();
        txtGreen.setColor(Color.parseColor("#1b5e20"));
        txtGreen.setTextSize(8f);

        Paint txtRed = new Paint();
        txtRed.setColor(Color.parseColor("#d50000"));
        txtRed.setTextSize(8f);

        Paint txtBlack = new Paint();
        txtBlack.setColor(Color.BLACK);
        txtBlack.setTextSize(8f);


        // Values
        canvas.drawText(customerName, 200, height + start_y + 35, paint);

        canvas.drawText(Mobile, 200, height + start_y + 50, paint);

        canvas.drawText(sharedName, 200, height + start_y - 15, paint);
        canvas.drawText(sharedNumber, 200, height + start_y, paint);


        // The footer sits 70 points from the right edge and 22 from the bottom; later pages redraw
        // it with their own number.
        String pageNumberToDraw = "Page 1 of " + page_number;
        canvas.drawText(pageNumberToDraw, canvas.getWidth() - 70, canvas.getHeight() - 22, paint);


        FirstPageHeading(canvas, paint, height);

        // rowNumberPostion is the vertical offset of the current row within the table and grows by
        // 27 per row; page_startPosition is the 1-based number of the page being drawn.
        int rowNumberPostion = 0;
        int page_startPosition = 1; //first Page Start position
        for (int i = 0; i < list.size(); i++) {
            CustomerBalance obj = list.get(i);
            // Odd indexes get a grey band and even ones white, giving alternating row shading.
            if (i % 2 != 0) {

                myPaint.setColor(Color.parseColor("#ededed"));
            } else {
                myPaint.setColor(Color.parseColor("#ffffff"));
            }

            // The timestamp is split on spaces, and only the first part, the date, is formatted
            // for the summary.
            String[] arr = obj.getTxn_timestamp().split(" ");
            int txnType = obj.getTxn_type_id();
            String summary = "";
            // The summary text is drawn only for type 3 rows, so for other types the " on date"
            // text is built but unused.
            if (txnType == 3) {
                summary = getString(R.string.changed);
            }
            // If the date cannot be parsed, the whole summary becomes empty, so a type 3 row then
            // shows no description.
            try {
                String datePart = Utility.format_date_ui_from_db(arr[0]);
                summary += " " + getString(R.string.on) + " " + datePart;
            } catch (ParseException e) {
                e.printStackTrace();
                summary = "";
            }
            if (page_startPosition == 1) {
                // This is First Page
                canvas.drawRect(10, height + 211 + (rowNumberPostion), canvas.getWidth() - 10, height + 211 + 27 + (rowNumberPostion), myPaint);
                canvas.drawText("" + (i + 1), x_cordinate, height + 226 + (rowNumberPostion), paint);
                // Type 1 entries are credits shown in green with "(+)"; type 2 are debits shown in
                // red with "(-)".
                if (txnType == 1) {
                    canvas.drawText("(+) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 226 + rowNumberPostion, txtGreen);
                    // Names longer than 22 characters are split over two lines: characters 0 to 20
                    // at offset 224, and the rest from index 21 at offset 232. A 30-character name
                    // gives lines of 21 and 9 characters.
                    if (obj.getTxn_name().length() > 22) {
                        canvas.drawText(obj.getTxn_name().substring(0, 21), 60, height + 224 + rowNumberPostion, paint);
                        canvas.drawText(obj.getTxn_name().substring(22 - 1), 60, height + 232 + rowNumberPostion, paint);
                    } else {
                        canvas.drawText(obj.getTxn_name(), 60, height + 226 + rowNumberPostion, paint);
                    }
                } else if (txnType == 2) {
                    String txnName = obj.getTxn_name();
                    // Every occurrence of "recorded" is removed from debit names before the length
                    // check, so the split uses the shortened text.
                    if (txnName.contains("recorded")) {
                        txnName = txnName.replace("recorded", "");
                    }
                    canvas.drawText("(-) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 226 + rowNumberPostion, txtRed);
                    if (txnName.length() > 22) {
                        canvas.drawText(txnName.substring(0, 21), 60, height + 224 + rowNumberPostion, paint);
                        canvas.drawText(txnName.substring(22 - 1), 60, height + 232 + rowNumberPostion, paint);
                    } else {
                        canvas.drawText(txnName, 60, height + 226 + rowNumberPostion, paint);
                    }

                } else if (txnType == 3) {
                    canvas.drawText(summary, 60, height + 226 + rowNumberPostion, paint);
                    // For type 3 the sign comes from the balance change: previous 100 and current
                    // 150 gives green "(+)", while 150 to 100, or an unchanged balance, gives red
                    // "(-)".
                    if (obj.getPrevious_balance() < obj.getCurrent_balance()) {
                        canvas.drawText("(+) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 226 + rowNumberPostion, txtGreen);
                    } else {
                        canvas.drawText("(-) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 226 + rowNumberPostion, txtRed);
                    }
                }
                // The final-balance column is green with the outstanding label when positive, red
                // with the advance label when negative, and black with the zero label when exactly
                // 0.
                if (obj.getCurrent_balance() > 0) {
                    canvas.drawText(Utility.format_amount_in_cur(obj.getCurrent_balance()) + "(" + mContext.getString(R.string.outstanding) + ")", 300, height + 226 + (rowNumberPostion), txtGreen);
                } else if (obj.getCurrent_balance() < 0) {
                    canvas.drawText(Utility.format_amount_in_cur(obj.getCurrent_balance()) + "(" + mContext.getString(R.string.advance) + ")", 300, height + 226 + (rowNumberPostion), txtRed);
                } else {
                    canvas.drawText(Utility.format_amount_in_cur(obj.getCurrent_balance()) + "(" + mContext.getString(R.string.zero) + ")", 300, height + 226 + (rowNumberPostion), txtBlack);
                }


            } else {

                //This is Rest of Page
                canvas.drawRect(10, height + 71 + (rowNumberPostion), canvas.getWidth() - 10, height + 97 + (rowNumberPostion), myPaint);
                // Later-page rows start at height + 71, just below the heading band that
                // OtherPageHeading draws between height + 40 and height + 70.
                canvas.drawText("" + (i + 1), x_cordinate, height + 86 + (rowNumberPostion), paint);

                if (obj.getCurrent_balance() > 0) {
                    canvas.drawText(Utility.format_amount_in_cur(obj.getCurrent_balance()) + "(" + mContext.getString(R.string.outstanding) + ")", 300, height + 86 + (rowNumberPostion), txtGreen);
                } else if (obj.getCurrent_balance() < 0) {
                    canvas.drawText(Utility.format_amount_in_cur(obj.getCurrent_balance()) + "(" + mContext.getString(R.string.advance) + ")", 300, height + 86 + (rowNumberPostion), txtRed);
                } else {
                    canvas.drawText(Utility.format_amount_in_cur(obj.getCurrent_balance()) + "(" + mContext.getString(R.string.zero) + ")", 300, height + 86 + (rowNumberPostion), txtBlack);
                }

                if (txnType == 1) {
                    canvas.drawText("(+) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 86 + rowNumberPostion, txtGreen);
                    if (obj.getTxn_name().length() > 22) {
                        canvas.drawText(obj.getTxn_name().substring(0, 21), 60, height + 84 + rowNumberPostion, paint);
                        canvas.drawText(obj.getTxn_name().substring(22 - 1), 60, height + 92 + rowNumberPostion, paint);
                    } else {
                        canvas.drawText(obj.getTxn_name(), 60, height + 86 + rowNumberPostion, paint);
                    }
                } else if (txnType == 2) {
                    canvas.drawText("(-) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 86 + rowNumberPostion, txtRed);

                    String txnName = obj.getTxn_name();

                    if (txnName.contains("recorded")) {
                        txnName = txnName.replace("recorded", "");
                    }

                    if (txnName.length() > 22) {
                        canvas.drawText(txnName.substring(0, 21), 60, height + 84 + rowNumberPostion, paint);
                        canvas.drawText(txnName.substring(22 - 1), 60, height + 92 + rowNumberPostion, paint);
                    } else {
                        canvas.drawText(txnName, 60, height + 86 + rowNumberPostion, paint);
                    }


                } else if (txnType == 3) {

                    canvas.drawText(summary, 60, height + 86 + rowNumberPostion, paint);
                    if (obj.getPrevious_balance() < obj.getCurrent_balance()) {
                        canvas.drawText("(+) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 86 + rowNumberPostion, txtGreen);
                    } else {
                        canvas.drawText("(-) " + Utility.format_amount_in_cur(obj.getTxn_amount()), 200, height + 86 + rowNumberPostion, txtRed);
                    }
                }


            }

            // Advances the row offset whether or not a page break follows; a page break then
            // resets it to 0.
            rowNumberPostion = rowNumberPostion + 27;
            if (page_startPosition == 1) {
                // The first break happens after the tenth entry (i = 9), and only if more entries
                // exist. Exactly 10 entries therefore give one page, matching page_number = 1.
                if (i == BATCH_FOR_FIRST_PAGE - 1 && txn_total_size > BATCH_FOR_FIRST_PAGE) {
                    ++page_startPosition;
                    pdfDocument.finishPage(page);
                    // The previous page must be finished before a new one is started, because
                    // PdfDocument allows only one open page at a time.
                    page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(400, 600, page_startPosition).create());
                    canvas = page.getCanvas();

                    // The already scaled bitmap is reused. A separate 12-point paint is used for
                    // the title because paint is set to 8 points.
                    canvas.drawBitmap(bitmap, 20, 10, null);
                    Paint titlePaint = new Paint();
                    titlePaint.setColor(Color.BLACK);
                    titlePaint.setTextSize(12f);
                    canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, titlePaint);

                    pageNumberToDraw = "Page " + page_startPosition + " of " + page_number;
                    canvas.drawText(pageNumberToDraw, canvas.getWidth() - 70, canvas.getHeight() - 22, paint);
                    OtherPageHeading(canvas, paint, height);
                    rowNumberPostion = 0;
                }
            }
            // This block also runs in the same iteration as the first break at i = 9, where
            // balance_item_count is 0, which is why zero is excluded below.
            if (page_startPosition > 1) {

                // items placed after the first page
                int balance_item_count = (i - (BATCH_FOR_FIRST_PAGE - 1));


                // balance_item_count counts entries since the first page's last row. At i = 24 it
                // is 15, so page 2 holds entries 10 to 24, page 3 starts at 25, and so on.
                if (balance_item_count != 0 && balance_item_count % BATCH_FOR_REST_OF_PAGES == 0) {

                    // No break after the very last entry, so 25 entries end on page 2 and no empty
                    // trailing page is added, in line with the page_number calculation.
                    if ((txn_total_size - 1) > i) {

                        ++page_startPosition;
                        pdfDocument.finishPage(page);
                        page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(400, 600, page_startPosition).create());

                        canvas = page.getCanvas();

                        canvas.drawBitmap(bitmap, 20, 10, null);
                        Paint titlePaint = new Paint();
                        titlePaint.setColor(Color.BLACK);
                        titlePaint.setTextSize(12f);
                        canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, titlePaint);

                        pageNumberToDraw = "Page " + page_startPosition + " of " + page_number;
                        canvas.drawText(pageNumberToDraw, canvas.getWidth() - 70, canvas.getHeight() - 22, paint);
                        OtherPageHeading(canvas, paint, height);

                        rowNumberPostion = 0;
                    }

                }
            }

        }

        // The last open page must be finished before writeTo, otherwise PdfDocument rejects the
        // write.
        pdfDocument.finishPage(page);
        File directory;
        //store to directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the file goes to the app's external cache directory; on older versions
            // it goes to the shared Pictures directory.
            directory = mContext.getExternalCacheDir();
        } else {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }


        // mkdirs reports failure through its return value, which is ignored here, so a directory
        // that cannot be created only shows up later as an IOException.
        File f = new File(directory.getAbsolutePath());
        if (!f.exists()) {
            try {
                f.mkdirs();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fixed file name is used, so each share replaces the PDF from the previous one.
        File outFile = new File(f, "share.pdf");
        if (outFile.exists()) {
            try {
                // Both the path as given and its canonical form are deleted so that a leftover
                // file from an earlier share is removed before writing.
                outFile.delete();
                outFile.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!outFile.exists()) {
        /* create empty file if not exist in this path. */
            try {
                outFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

// write the document content
        try {
            // try-with-resources closes the stream before the file is offered to another app, so
            // the receiver sees a complete PDF.
            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                pdfDocument.writeTo(fos);
            }


            // The authority must match a FileProvider configured with a path covering the chosen
            // directory, or getUriForFile throws IllegalArgumentException, which the IOException
            // handler below does not catch.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.paper.fileprovider", outFile);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            // true targets the com.whatsapp package and false targets com.whatsapp.w4b. If the
            // chosen package is not installed, startActivity throws ActivityNotFoundException,
            // which is caught and only logged.
            if (isWhatsapp) {
                sendIntent.setPackage("com.whatsapp");
            } else {
                sendIntent.setPackage("com.whatsapp.w4b");
            }

            sendIntent.setType("application/pdf");
            // The stored country code defaults to "+91", and plus signs are stripped from it and
            // from the mobile number.
            String countryCode = SharedPreferencesManager.getSharedString(getActivity(), "country_code", "+91");
            countryCode = countryCode.replaceAll("\\+", "");
            String senderMobile = Mobile.replaceAll("\\+", "");
            String wa_id = countryCode + senderMobile + "@s.whatsapp.net";
            sendIntent.putExtra("jid", wa_id);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this read grant the receiving app could not open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The fragment may be detached by the time the file is ready, in which case nothing is
            // sent.
            if (getActivity() != null) {
                try {
                    getActivity().startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after both success and a caught IOException, releasing the document's pages.
        pdfDocument.close();
    }

    /**
     * Draws the column heading for pages after the first: an orange band from height + 40 to
     * height + 70, with white 8-point labels at height + 55. The passed paint is replaced by a
     * local one, so the caller's paint is left unchanged.
     */
    private void OtherPageHeading(Canvas canvas, Paint paint, int height) {
        Paint linePaint = new Paint();
        paint = new Paint();
        paint.setTextSize(8f);
        paint.setColor(Color.parseColor("#ffffff"));
        linePaint.setColor(Color.parseColor("#f7941e"));
        int startY1 = 0;
        canvas.drawRect(10, height + 40 + (startY1), canvas.getWidth() - 10, height + 40 + 30 + (startY1), linePaint);

        startY1 = height;
        int x_cordinate = 15;
        canvas.drawText(getString(R.string.sno), x_cordinate, startY1 + 55, paint);
        canvas.drawText(getString(R.string.DATE), 60, startY1 + 55, paint);
        canvas.drawText(getString(R.string.TXNAMOUNT), 200, startY1 + 55, paint);
        canvas.drawText(getString(R.string.FINAL), 300, startY1 + 55, paint);

        canvas.drawLine(10, startY1 + 40, canvas.getWidth() - 10, startY1 + 40, linePaint);
        canvas.drawLine(10, startY1 + 70, canvas.getWidth() - 10, startY1 + 70, linePaint);
    }

    /**
     * Draws the first page's column heading: an orange band from height + 185 to height + 215,
     * with white 8-point labels 15 points below its top, at the same x positions as the row
     * columns (15, 60, 200 and 300).
     */
    private void FirstPageHeading(Canvas canvas, Paint paint, int height) {
        Paint myPaint = new Paint();
        myPaint.setColor(Color.parseColor("#f7941e"));
        paint = new Paint();
        paint.setTextSize(8f);
        paint.setColor(Color.parseColor("#ffffff"));
        int startY1 = height + 185;
        canvas.drawRect(10, startY1, canvas.getWidth() - 10, startY1 + 30, myPaint);
        int x_cordinate = 15;
        canvas.drawText(getString(R.string.sno), x_cordinate, startY1 + 15, paint);
        canvas.drawText(getString(R.string.DATE), 60, startY1 + 15, paint);
        canvas.drawText(getString(R.string.TXNAMOUNT), 200, startY1 + 15, paint);
        canvas.drawText(getString(R.string.FINAL), 300, startY1 + 15, paint);

        canvas.drawLine(10, startY1, canvas.getWidth() - 10, startY1, myPaint);
        canvas.drawLine(10, startY1 + 25, canvas.getWidth() - 10, startY1 + 25, myPaint);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the sheet content; the view == null guard makes inflation, argument reading and
     * listener wiring happen only once per fragment instance.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        if (view == null) {

            this.view = LayoutInflater.from(getActivity()).inflate(
                    com.welvovan.paper.R.layout.bottomsheet_whatsapp_share, null, false);
            mContext = getActivity();

            String customerName = getArguments().getString("customerName");
            String Mobile = getArguments().getString("Mobile");
            this.customerId = getArguments().getInt("customerId");

            LinearLayout whatsApp = (LinearLayout) view.findViewById(R.id.ll_whatsapp);
            LinearLayout whatsAppBusiness = (LinearLayout) view.findViewById(R.id.ll_whatsapp_business);


            // setContentView must come first, because the view's parent, whose layout params hold
            // the sheet behavior, exists only after it is attached.
            dialog.setContentView(view);


            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) ((View) view.getParent()).getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

            if (behavior != null && behavior instanceof BottomSheetBehavior) {
                bottomSheetBehavior = ((BottomSheetBehavior) behavior);
                bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
            }


            // Both buttons pass the same list, name and mobile, and differ only in the flag that
            // picks the target package.
            whatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createPdf(customerBalancesList, customerName, Mobile, true);
                }
            });
            whatsAppBusiness.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createPdf(customerBalancesList, customerName, Mobile, false);
                }
            });

        }


    }

    /**
     * Keeps the sheet in only two visible states: expanding reports onShow, and hiding or
     * collapsing dismisses the dialog.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // React to state change

                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        callBack.onShow();
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN ||
                            newState == BottomSheetBehavior.STATE_COLLAPSED) {

                        // Dismissing triggers the dismiss listener set in onCreateDialog, which
                        // calls onHide, so onHide is called directly here only when no dialog
                        // exists.
                        if (getDialog() != null) {
                            getDialog().dismiss();

                        } else if (callBack != null) {
                            callBack.onHide();
                        }
                    }

                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    // React to dragging events

                    if (bottomSheetBehavior != null) {
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {

                            // Any drag that starts from the expanded state hides the sheet
                            // straight away. Collapsed is set before hidden, and both are reported
                            // to onStateChanged.
                            if (Math.abs(slideOffset) > 0) {

                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                            }
                        }
                    }
                }
            };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet's view exists only once the dialog is shown, so behavior setup is done in the
        // show listener rather than here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog1) {
                BottomSheetDialog dialog2 = (BottomSheetDialog) dialog1;
                FrameLayout bottomSheet = (FrameLayout) dialog2.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {

                    bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                    // Skipping the collapsed state and allowing hiding means a swipe-down goes
                    // straight from expanded to hidden.
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                    BottomSheetBehavior.from(bottomSheet).setHideable(true);
                }
                if (callBack != null) {
                    callBack.onShow();
                }


                // Android dialogs run dismiss after cancel, so one cancel can call onHide through
                // both listeners.
                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        if (callBack != null) {
                            callBack.onHide();
                        }

                    }
                });

                dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog1) {

                        if (callBack != null) {
                            callBack.onHide();
                        }

                    }
                });

            }
        });
        return dialog;
    }

    /**
     * Re-shows the dialog only if the fragment has already created one; before that it does
     * nothing.
     */
    public void showDialog() {
        if (getDialog() != null) {
            getDialog().show();
        }

    }


}
