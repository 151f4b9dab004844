/*
 * Shows receipt text passed in the launching intent, bolding the distributor name and any
 * remaining amount in a preview, and prints it through two separate Bluetooth printer objects.
 * mBtp reports its state through mHandler and prints from the toolbar print action (the
 * "printAscii" lines) and from the Unicode button (the "print" lines plus a blank image strip).
 * btPrinter reports through printerMessageObserver and prints the "print" lines on a background
 * thread from the ASCII button. Every print path first checks location permissions, plus Bluetooth
 * connect and scan on Android 12 and later, and requests them instead when any is missing. The
 * static printerSaved flag, set once btPrinter connects, makes later listen states and later
 * instances reconnect on their own.
 */
package com.welvovan.paper.NewUI;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.welvovan.paper.NewsPaper.LocaleHelper;
import com.welvovan.paper.NewsPaper.MarshMallowPermission;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.R;
import com.btp.BtPrinter;
import com.btp.BtPrinterWidth;
import com.cyrovia.common.bt_printer.BluetoothPrinter;
import com.cyrovia.common.bt_printer.BtpCommands;
import com.cyrovia.common.bt_printer.DebugLog;

import java.util.Locale;

public class PrintActivity extends AppCompatActivity {
    private TextView tv_printUnicode, tv_printASCII,iv_preview;
    private Toolbar mytoolbar;
    private MarshMallowPermission marshMallowPermission;
    private String printText = "";
    private String printTextAscii = "";
    private BluetoothPrinter mBtp = BluetoothPrinter.INSTANCE;
    private static final String title_not_connected = "not connected";
    private static final String title_connecting = "connecting...";
    private static final String title_connected_to = "connected: ";
    private final BtPrinter btPrinter = BtPrinter.INSTANCE;
    /**
     * 1 once btPrinter has reached the connected state and 0 after a printer-not-found message;
     * being static, it outlives this activity, so a new instance reconnects in
     * initBluetoothPrinter without user action.
     */
    public static int printerSaved;
    /**
     * Tracks mBtp only, updated from mHandler; btPrinter's state is kept separately in
     * newPrintConnected.
     */
    private boolean oldPrintConnected;
    /**
     * True only after btPrinter reports connected or a "Print Completed" notification; the ASCII
     * button prints when it is true and asks btPrinter to connect when it is false.
     */
    private boolean newPrintConnected;
    private boolean printNotConnect;
    private TextPaint paint;

    /**
     * Receives mBtp's messages, which initService registers near the end of onCreate; msg.what
     * picks the message kind and, for state changes, msg.arg1 holds the new state.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // connection state change
                case 1:
                    // arg1 3 is treated as connected, 2 as connecting, and 1 or 0 as not
                    // connected.
                    switch (msg.arg1) {
                        case 3:
                            oldPrintConnected = true;
                            break;

                        case 2:
                            oldPrintConnected = false;
                            getSupportActionBar().setSubtitle(title_connecting);
                            break;
                        // State 1 has no statements of its own and falls through, so it is handled
                        // the same as 0.
                        case 1:

                        case 0:
                            oldPrintConnected = false;
                            getSupportActionBar().setSubtitle(title_not_connected);
                            break;
                    }
                    break;
                // Clears the connected flag without changing the subtitle.
                case 4:
                    oldPrintConnected = false;
                    break;
                // status notification carrying a text to show
                case 5:
                    oldPrintConnected = false;
                    Bundle b1 = msg.getData();
                    String n1 = b1.getString("status_text");
                    getSupportActionBar().setSubtitle(n1);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the two location permissions on older devices; onCreate replaces it with a four-entry
     * array on Android 12 and later.
     */
    private String[] permissions = new String[2];

    /**
     * Packs the bitmap into one bit per pixel, row by row and left to right, eight pixels per byte
     * with the first pixel in the lowest bit. For a 384 by 20 bitmap this gives 7680 / 8 = 960
     * bytes, 48 per row.
     */
    private static byte[] getTextImageByteArray(Bitmap bmp) {
        DebugLog.logTrace();
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // When w * h is not a multiple of 8 the last few pixels never complete a byte and are not
        // stored; at the fixed 384-pixel width used here every row fills exactly 48 bytes.
        int size = w * h / 8;
        DebugLog.logTrace("img w : " + w);
        DebugLog.logTrace("img h : " + h);
        DebugLog.logTrace("img size : " + size);
        byte[] bArr = new byte[size];
        int ch = 0;
        int n = 0;
        int k = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // A pixel counts as dark only when its red channel is exactly 0, so pure black
                // sets the bit while white and any colour with some red stay 0.
                if (Color.red(bmp.getPixel(i, j)) == 0)
                    ch = ch | 1 << n;
                // After the eighth bit (n == 7) the byte is stored and the bit position restarts
                // at 0, carrying on across row ends without padding.
                if (n == 7) {
                    bArr[k] = (byte) ch;
                    ch = 0;
                    k++;
                    n = 0;
                } else {
                    n++;
                }
            }
        }

        return bArr;
    }


    /**
     * Lays the text out 384 pixels wide, centred, and renders it onto a white bitmap whose height
     * comes from the layout; used by the Unicode print path to turn two lines of spaces into a
     * blank strip.
     */
    private Bitmap createMultiLineTextImage(String printText) {
        TextPaint paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(14);
        paint.setTypeface(Typeface.MONOSPACE);
        // Measures and draws with the activity's paint field (black, size 16), which onCreate sets
        // at its end, before any click handler can run.
        StaticLayout staticLayout = new StaticLayout(printText, this.paint, 384, Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, true);
        Bitmap bmp = Bitmap.createBitmap(384, staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The white fill makes every pixel without text light, so getTextImageByteArray leaves
        // those bits at 0.
        canvas.drawColor(Color.WHITE);
        staticLayout.draw(canvas);
        return bmp;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);

        tv_printUnicode = findViewById(R.id.tv_printUnicode);
        tv_printASCII = findViewById(R.id.tv_printASCII);
        iv_preview=findViewById(R.id.iv_preview);
        mytoolbar = findViewById(R.id.my_toolbar);
        marshMallowPermission = new MarshMallowPermission(PrintActivity.this);


        // Android 12 (S) and later also need BLUETOOTH_CONNECT and BLUETOOTH_SCAN, which the click
        // handlers check together with location on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions = new String[4];
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
            permissions[2] = Manifest.permission.BLUETOOTH_CONNECT;
            permissions[3] = Manifest.permission.BLUETOOTH_SCAN;
        } else {
            permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;

        }
        setSupportActionBar(mytoolbar);
        getSupportActionBar().setTitle(R.string.print);
        getSupportActionBar().setSubtitle("----");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Bolding applies only when a distributor name is stored; otherwise the preview shows the
        // plain text.
        String currentName = SharedPreferencesManager.getSmsDisplayNameAsDistributor();
        printText = getIntent().getStringExtra("print");
        printTextAscii = getIntent().getStringExtra("printAscii");
        final String remainingAmt = getIntent().getStringExtra("remain");


        if(currentName!= null && !currentName.isEmpty()) {
            // Matching runs on lowercased copies, so "Remaining Amount" also matches "REMAINING
            // AMOUNT"; the indices found there are applied to the original text.
            String printTextLower = printText.toLowerCase(Locale.ENGLISH);

            // Create a SpannableStringBuilder
            SpannableStringBuilder boldPrint = new SpannableStringBuilder(printText);
            String boldText = "";

            String[] boldTextArray;
            // The remaining amount and its label are bolded only when the intent carries a
            // non-empty "remain" value.
            if (remainingAmt != null && !remainingAmt.isEmpty()) {
                boldTextArray = new String[]{currentName, "Remaining Amount", remainingAmt};
            } else {
                boldTextArray = new String[]{currentName};
            }
            for (String temp : boldTextArray) {
                boldText = temp;
                String boldTextLower = boldText.toLowerCase(Locale.ENGLISH);

                int start = 0;
                int boldTextLength = boldText.length();
                // Each search resumes just past the previous match, so matches never overlap; for
                // a name "Ram" in "Ram paid, ram owes", spans cover 0-3 and 10-13.
                while ((start = printTextLower.indexOf(boldTextLower, start)) >= 0) {
                    // Apply the bold style
                    boldPrint.setSpan(new StyleSpan(Typeface.BOLD), start,
                            start + boldTextLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    // Update the start position for the next search
                    start += boldTextLength;
                }
            }
            // A monospaced font gives every character the same width, so the preview keeps the
            // receipt's column layout.
            iv_preview.setTypeface(Typeface.MONOSPACE);
            iv_preview.setText(boldPrint);
        }else {
            iv_preview.setTypeface(Typeface.MONOSPACE);
            iv_preview.setText(printText);
        }

        initBluetoothPrinter();

        // Prints through btPrinter: with the needed permissions and a connected printer it starts
        // backgroundPrintTask, with permissions but no connection it only starts connecting, and
        // without permissions it requests them.
        tv_printASCII.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (marshMallowPermission.checkPermissionForACCESS_COARSE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_FINE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_BLUETOOTHCONNECT() && marshMallowPermission.checkPermissionForACCESS_BLUETOOTHSCAN()) {
                        if (newPrintConnected) {
                            backgroundPrintTask();
                        } else {
                            btPrinter.connectToPrinter();
                        }
                    } else {
                        marshMallowPermission.requestPermission(permissions);
                    }
                } else {
                    if (marshMallowPermission.checkPermissionForACCESS_COARSE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_FINE_LOCATION()) {
                        if (newPrintConnected) {
                            backgroundPrintTask();
                        } else {
                            btPrinter.connectToPrinter();
                        }
                    } else {
                        marshMallowPermission.requestPermission(permissions);
                    }
                }

            }
        });
        // Prints through mBtp: each line of printText goes out as Unicode, then a blank image, and
        // when mBtp's state is 1 the device list is shown afterwards.
        tv_printUnicode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (marshMallowPermission.checkPermissionForACCESS_COARSE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_FINE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_BLUETOOTHCONNECT() && marshMallowPermission.checkPermissionForACCESS_BLUETOOTHSCAN()) {

                        String[] textarray = printText.split("\n");
                        for (int i = 0; i < textarray.length; i++) {
                            // The Unicode font size is set again before every line, not once for
                            // the whole text.
                            mBtp.setPrintFontSize(BtpCommands.PRINT_UNICODE);
                            mBtp.printUnicodeText(textarray[i], Layout.Alignment.ALIGN_NORMAL, paint, false);
                        }
                        // Two lines of spaces render as an all-white image, so printing it only
                        // advances blank paper after the text.
                        byte[] bytes = getTextImageByteArray(createMultiLineTextImage("  " + "\n" + "  "));
                        mBtp.printImage(bytes);
                        if (mBtp != null) {
                            // State 1 leads to showing the device list so the user can pick a
                            // printer.
                            if (mBtp.getState() == 1)
                                mBtp.showDeviceList(new BluetoothPrinter.ResetContext() {
                                    @Override
                                    public Context provideContext() {
                                        return PrintActivity.this;
                                    }

                                    @Override
                                    public void recallMethod() {
                                        // On recall the list is shown again with no context
                                        // provider.
                                        mBtp.showDeviceList(null);
                                    }
                                });
                        }

                    } else {
                        marshMallowPermission.requestPermission(permissions);
                    }
                } else {
                    if (marshMallowPermission.checkPermissionForACCESS_COARSE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_FINE_LOCATION()) {
                        String[] textarray = printText.split("\n");
                        for (int i = 0; i < textarray.length; i++) {
                            mBtp.setPrintFontSize(BtpCommands.PRINT_UNICODE);
                            mBtp.printUnicodeText(textarray[i], Layout.Alignment.ALIGN_NORMAL, paint, false);
                        }

                        byte[] bytes = getTextImageByteArray(createMultiLineTextImage("  " + "\n" + "  "));
                        mBtp.printImage(bytes);
                        if (mBtp != null) {
                            if (mBtp.getState() == 1)
                                mBtp.showDeviceList(new BluetoothPrinter.ResetContext() {
                                    @Override
                                    public Context provideContext() {
                                        return PrintActivity.this;
                                    }

                                    @Override
                                    public void recallMethod() {
                                        mBtp.showDeviceList(null);
                                    }
                                });
                        }
                    } else {
                        marshMallowPermission.requestPermission(permissions);
                    }
                }
            }
        });


        // Debug output is turned on for mBtp, while initBluetoothPrinter turns it off for
        // btPrinter.
        mBtp.setDebugService(true);
        try {
            mBtp.setCallback(new BluetoothPrinter.PrinterCallback() {
                @Override
                public void onConnected(String name) {
                    // The callback may arrive off the main thread, so the subtitle update is
                    // posted with runOnUiThread.
                    runOnUiThread(() -> getSupportActionBar().setSubtitle("connected:  " + name));
                }

                @Override
                public void onNoDeveiceConnected() {
                }
            });

            // From here mBtp's state and status messages reach mHandler; if setup throws, the
            // stack trace is printed and the activity keeps running without these updates.
            mBtp.initService(PrintActivity.this, mHandler);

        } catch (Exception e) {
            e.printStackTrace();
        }
        paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(16);
        paint.setTypeface(Typeface.MONOSPACE);
    }

    @Override
    protected void onPause() {
        // mBtp is told of the pause before the base class handles it.
        mBtp.onActivityPause();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Prints the "printAscii" text line by line through mBtp after the same permission
            // check as the buttons, requesting permissions when any is missing.
            case R.id.action_print:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (marshMallowPermission.checkPermissionForACCESS_COARSE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_FINE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_BLUETOOTHCONNECT() && marshMallowPermission.checkPermissionForACCESS_BLUETOOTHSCAN()) {
                        // When mBtp's state is 1 the device list is shown first, and the text
                        // lines are still sent afterwards.
                        if (mBtp != null && mBtp.getState() == 1) {
                            mBtp.showDeviceList(new BluetoothPrinter.ResetContext() {
                                @Override
                                public Context provideContext() {
                                    return PrintActivity.this;
                                }

                                @Override
                                public void recallMethod() {
                                    mBtp.showDeviceList(null);
                                }
                            });
                        }
                        String[] textArray = printTextAscii.split("\n");
                        for (int i = 0; i < textArray.length; i++) {
                            mBtp.printTextLine(textArray[i]);
                        }
                        // Two line feeds advance the paper past the last printed line.
                        mBtp.printLineFeed();
                        mBtp.printLineFeed();

                    } else {
                        marshMallowPermission.requestPermission(permissions);
                    }
                } else {
                    if (marshMallowPermission.checkPermissionForACCESS_COARSE_LOCATION() && marshMallowPermission.checkPermissionForACCESS_FINE_LOCATION()) {
                        if (mBtp != null && mBtp.getState() == 1) {
                            mBtp.showDeviceList(new BluetoothPrinter.ResetContext() {
                                @Override
                                public Context provideContext() {
                                    return PrintActivity.this;
                                }

                                @Override
                                public void recallMethod() {
                                    mBtp.showDeviceList(null);
                                }
                            });
                        }

                        String[] textArray = printTextAscii.split("\n");
                        for (int i = 0; i < textArray.length; i++) {
                            mBtp.printTextLine(textArray[i]);
                        }

                        mBtp.printLineFeed();
                        mBtp.printLineFeed();
                    } else {
                        marshMallowPermission.requestPermission(permissions);
                    }
                }

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }

    /**
     * Handles btPrinter's status bundles: "BTP_STATUS" picks the state, and for cases 95 and 98
     * "BTP_MSG" carries the text shown in the subtitle. Each case decides newPrintConnected, which
     * the ASCII button reads.
     */
    private final Observer<Bundle> printerMessageObserver = printerMsg -> {
        if (printerMsg == null) return;
        switch (printerMsg.getInt("BTP_STATUS")) {
            case 0:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_CONN_STATE_NONE");
                getSupportActionBar().setSubtitle("RECEIPT_PRINTER_CONN_STATE_NONE");
                // falls through to the "not connected" state

            case 99:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_NOT_CONNECTED");
                getSupportActionBar().setSubtitle(R.string.printer_not_conn);
                break;

            // In the listen state a printer saved earlier is reconnected automatically.
            case 1:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_CONN_STATE_LISTEN");
                getSupportActionBar().setSubtitle(R.string.ready_for_conn);
                if(printerSaved == 1){
                    btPrinter.connectToPrinter();
                }
                break;

            case 2:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_CONN_STATE_NONE");
                getSupportActionBar().setSubtitle(R.string.printer_connecting);
                break;

            // Connecting marks the printer as saved, so later listen states and new activity
            // instances reconnect on their own.
            case 3:
                Log.d("Log1", "RECEIPT_PRINTER_CONN_STATE_CONNECTED");
                getSupportActionBar().setSubtitle(R.string.printer_connected);
                printerSaved=1;
                newPrintConnected = true;
                break;

            // A failed connection clears the flag but leaves the current subtitle in place.
            case 4:
                Log.d("Log1", "RECEIPT_PRINTER_CONN_STATE_CONNECT_FAILED");
                newPrintConnected=false;
                break;

            // Not found clears printerSaved, which stops the automatic reconnects.
            case 80:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_NOT_FOUND");
                getSupportActionBar().setSubtitle(R.string.printer_not_found);
                printerSaved=0;
                break;

            case 94:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_UNINITIALIZED");
                getSupportActionBar().setSubtitle(R.string.printer_uninitialized);
                break;

            case 95:
                newPrintConnected=false;
                String errMsg = printerMsg.getString("BTP_MSG");
                Log.d("Log1", "RECEIPT_PRINTER_NOTIFICATION_ERROR_MSG");
                getSupportActionBar().setSubtitle(errMsg);
                break;

            case 96:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_SAVED");
                getSupportActionBar().setSubtitle(R.string.printer_saved);
                break;

            case 97:
                newPrintConnected=false;
                Log.d("Log1", "RECEIPT_PRINTER_CONN_DEVICE_NAME");
                getSupportActionBar().setSubtitle(R.string.printer_saved);
                break;

            case 98:
                newPrintConnected=false;
                String notMsg = printerMsg.getString("BTP_MSG");
                // Only "Print Completed" (any case) marks the printer ready again; any other
                // notification leaves it not connected, so the next ASCII tap reconnects instead
                // of printing.
                if (notMsg.equalsIgnoreCase("Print Completed")) {
                    newPrintConnected = true;
                }
                getSupportActionBar().setSubtitle(notMsg);

                Log.d("Log1", "RECEIPT_PRINTER_NOTIFICATION_MSG");

                break;

            default:
                break;
        }

    };
    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this activity are resolved through the context returned by
        // LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both printer objects are released here, after the base class has run.
        btPrinter.onActivityDestroy();
        mBtp.onActivityDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back navigation tears down mBtp here; onDestroy releases both printers in every case.
        mBtp.onActivityDestroy();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mBtp sees every activity result; request code 2 is also handed to btPrinter and then
        // skips the base class.
        mBtp.onActivityResult(requestCode, resultCode, data);
        // request code 2 belongs to BtPrinter
        if (requestCode == 2) {
            btPrinter.onActivityResult(requestCode, resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initBluetoothPrinter() {
        try {
            // The observer is tied to this activity's lifecycle and is registered before
            // initService, so status bundles sent during setup or connection reach it.
            btPrinter.getPrinterMessages().observe(this, printerMessageObserver);
            btPrinter.initService(this);
            btPrinter.setDebugService(false);
            btPrinter.setPrinterWidth(BtPrinterWidth.PRINT_WIDTH_2INCH);
            // Connects straight away only if a printer was connected earlier in this process, as
            // recorded in printerSaved.
            if(printerSaved == 1){
                btPrinter.connectToPrinter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the btPrinter job on a new thread so sending the lines does not block the UI thread; it
     * reads the printText and paint fields from that thread.
     */
    private void backgroundPrintTask() {
        try {
            new Thread() {
                @Override
                public void run() {
                    // The printer is reset before the first line, then each line of printText is
                    // sent as Unicode, left-aligned, with the activity's paint.
                    btPrinter.resetPrinter();
                    String[] textArray = printText.split("\n");
                    for (int i = 0; i < textArray.length; i++) {
                        btPrinter.printUnicodeText((textArray[i]), Layout.Alignment.ALIGN_NORMAL, paint);
                    }

                    // Two line feeds advance the paper past the last line.
                    btPrinter.printLineFeed();
                    btPrinter.printLineFeed();

                }
            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
