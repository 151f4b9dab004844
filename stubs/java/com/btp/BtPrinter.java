// Stand-in for the com.btp printer library's BtPrinter (no public build is known), a Kotlin
// object reached through INSTANCE. It drives an ESC/POS receipt printer through Android's
// Bluetooth API: connectToPrinter reconnects the printer picked before in this process or lets
// the user pick a paired one, then opens an RFCOMM serial-port socket. Print calls write at once
// on the calling thread. Progress goes to getPrinterMessages() as Bundles with "BTP_STATUS" (1
// ready, 2 connecting, 3 connected, 4 connect failed, 80 no printer, 94 not initialised, 95 error
// with "BTP_MSG", 96 printer saved, 98 notice with "BTP_MSG", 99 not connected).
package com.btp;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public final class BtPrinter {

    public static final BtPrinter INSTANCE = new BtPrinter();

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int REQUEST_ENABLE_BT = 2;

    private final MutableLiveData<Bundle> messages = new MutableLiveData<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private boolean debug;
    private int width = BtPrinterWidth.PRINT_WIDTH_2INCH.dots;
    private BluetoothDevice saved;
    private BluetoothSocket socket;
    private volatile OutputStream out;

    private BtPrinter() {
    }

    public LiveData<Bundle> getPrinterMessages() {
        return messages;
    }

    public void initService(Activity activity) {
        this.activity = activity;
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else {
            post(out != null ? 3 : 1, null);
        }
    }

    public void setDebugService(boolean debug) {
        this.debug = debug;
    }

    public void setPrinterWidth(BtPrinterWidth printerWidth) {
        width = printerWidth.dots;
    }

    public void connectToPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (activity == null) {
            post(94, null);
        } else if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else if (out != null) {
            post(3, null);
        } else if (saved != null) {
            connect(saved);
        } else {
            Set<BluetoothDevice> paired = adapter.getBondedDevices();
            if (paired.isEmpty()) {
                post(80, null);
                return;
            }
            final BluetoothDevice[] devices = paired.toArray(new BluetoothDevice[0]);
            String[] names = new String[devices.length];
            for (int i = 0; i < devices.length; i++) names[i] = devices[i].getName();
            new AlertDialog.Builder(activity).setTitle("Select a printer").setItems(names, (dialog, which) -> {
                saved = devices[which];
                post(96, null);
                connect(saved);
            }).show();
        }
    }

    private void connect(BluetoothDevice device) {
        post(2, null);
        new Thread(() -> {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                s.connect();
                socket = s;
                out = s.getOutputStream();
                post(3, null);
            } catch (IOException e) {
                log(e);
                saved = null;
                post(4, null);
                post(99, null);
            }
        }).start();
    }

    public void resetPrinter() {
        write(new byte[]{0x1B, 0x40});
    }

    public void printLineFeed() {
        write(new byte[]{0x0A});
    }

    /**
     * Draws the text across the paper width and prints it as a raster image (GS v 0), so any
     * script prints as it shows on screen.
     */
    public void printUnicodeText(String text, Layout.Alignment alignment, TextPaint paint) {
        StaticLayout layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        Bitmap bmp = Bitmap.createBitmap(width, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        int rowBytes = width / 8, rows = bmp.getHeight();
        byte[] command = new byte[8 + rowBytes * rows];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[4] = (byte) rowBytes;
        command[6] = (byte) rows;
        command[7] = (byte) (rows >> 8);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.red(bmp.getPixel(x, y)) < 128) command[8 + y * rowBytes + x / 8] |= 0x80 >> (x % 8);
            }
        }
        write(command);
    }

    private void write(byte[] data) {
        OutputStream o = out;
        if (o == null) {
            post(99, null);
            return;
        }
        try {
            o.write(data);
            o.flush();
            post(98, "Print Completed");
        } catch (IOException e) {
            log(e);
            close();
            post(95, e.getMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_ENABLE_BT) post(resultCode == Activity.RESULT_OK ? 1 : 99, null);
    }

    /**
     * Closes the connection and lets go of the screen. The printer picked stays remembered, so
     * the next connectToPrinter reconnects it.
     */
    public void onActivityDestroy() {
        close();
        activity = null;
    }

    private void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            log(e);
        }
        socket = null;
        out = null;
    }

    private void post(int status, String msg) {
        Bundle b = new Bundle();
        b.putInt("BTP_STATUS", status);
        b.putString("BTP_MSG", msg);
        main.post(() -> messages.setValue(b));
    }

    private void log(Exception e) {
        if (debug) Log.d("BtPrinter", e.toString());
    }
}
