package com.cyrovia.common.bt_printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Driver of the Bluetooth receipt printer (ESC/POS over an RFCOMM serial port). The user picks
 * one of the paired devices; the connection and every write run in order on one background
 * thread. The state goes to the Handler given to initService as what=1 with arg1 0 (none),
 * 1 (ready to pick a printer), 2 (connecting) or 3 (connected), and status texts as what=5 with
 * "status_text" in the data.
 */
public class BluetoothPrinter {

    public static final BluetoothPrinter INSTANCE = new BluetoothPrinter();

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int STATE_NONE = 0, STATE_LISTEN = 1, STATE_CONNECTING = 2, STATE_CONNECTED = 3;
    /** Dots in a line of a 2-inch printer. */
    private static final int PRINT_WIDTH = 384;

    public interface PrinterCallback {
        void onConnected(String deviceName);

        void onNoDeveiceConnected();
    }

    /**
     * Gives the device list the screen to show on; recallMethod is run to show it again once
     * Bluetooth has been switched on.
     */
    public interface ResetContext {
        Context provideContext();

        void recallMethod();
    }

    private final ExecutorService io = Executors.newSingleThreadExecutor();
    private Activity activity;
    private Handler handler;
    private PrinterCallback callback;
    private ResetContext resetContext;
    private AlertDialog deviceList;
    private volatile int state = STATE_NONE;
    private BluetoothSocket socket;
    private OutputStream out;

    private BluetoothPrinter() {
    }

    public void setDebugService(boolean debug) {
        DebugLog.enabled = debug;
    }

    public void setCallback(PrinterCallback callback) {
        this.callback = callback;
    }

    /**
     * Binds the printer to a screen. If Bluetooth is off, the user is asked to switch it on and
     * the answer comes back through onActivityResult.
     */
    public void initService(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            status("Bluetooth is not available");
        } else if (!adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        } else if (state != STATE_CONNECTED) {
            setState(STATE_LISTEN);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Lists the paired devices in a dialog; the one picked is connected. A null argument keeps the
     * ResetContext given before.
     */
    public void showDeviceList(ResetContext reset) {
        if (reset != null) resetContext = reset;
        Set<BluetoothDevice> paired = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (paired.isEmpty()) {
            status("No paired printer");
            if (callback != null) callback.onNoDeveiceConnected();
            return;
        }
        final BluetoothDevice[] devices = paired.toArray(new BluetoothDevice[0]);
        String[] names = new String[devices.length];
        for (int i = 0; i < devices.length; i++) {
            names[i] = devices[i].getName() + "\n" + devices[i].getAddress();
        }
        Context context = resetContext != null ? resetContext.provideContext() : activity;
        deviceList = new AlertDialog.Builder(context)
                .setTitle("Select a printer")
                .setItems(names, (dialog, which) -> connect(devices[which]))
                .show();
    }

    private void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        io.execute(() -> {
            close();
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                socket = s;
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                s.connect();
                out = s.getOutputStream();
                setState(STATE_CONNECTED);
                if (callback != null) callback.onConnected(device.getName());
            } catch (IOException e) {
                DebugLog.logTrace(e.toString());
                close();
                setState(STATE_LISTEN);
                status("Unable to connect " + device.getName());
            }
        });
    }

    public void setPrintFontSize(byte[] command) {
        write(command);
    }

    public void printTextLine(String text) {
        write((text + "\n").getBytes(StandardCharsets.US_ASCII));
    }

    public void printLineFeed() {
        write(BtpCommands.LINE_FEED);
    }

    /**
     * Draws the text with the given paint across the paper width and prints it as an image, so
     * any script prints as it shows on screen.
     */
    public void printUnicodeText(String text, Layout.Alignment alignment, TextPaint paint, boolean lineFeed) {
        StaticLayout layout = new StaticLayout(text, paint, PRINT_WIDTH, alignment, 1f, 0f, false);
        Bitmap bmp = Bitmap.createBitmap(PRINT_WIDTH, layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        layout.draw(canvas);
        byte[] image = new byte[PRINT_WIDTH / 8 * bmp.getHeight()];
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < PRINT_WIDTH; x++) {
                if (Color.red(bmp.getPixel(x, y)) < 128) image[(y * PRINT_WIDTH + x) / 8] |= 1 << (x % 8);
            }
        }
        printImage(image);
        if (lineFeed) printLineFeed();
    }

    /**
     * Prints a 1-bit image that is PRINT_WIDTH dots wide, 8 dots a byte with the leftmost dot in
     * the lowest bit. The printer wants the leftmost dot in the highest bit, so each byte is
     * mirrored.
     */
    public void printImage(byte[] image) {
        int rowBytes = PRINT_WIDTH / 8, rows = image.length / rowBytes;
        byte[] command = new byte[8 + image.length];
        System.arraycopy(BtpCommands.RASTER_IMAGE, 0, command, 0, 4);
        command[4] = (byte) rowBytes;
        command[6] = (byte) rows;
        command[7] = (byte) (rows >> 8);
        for (int i = 0; i < image.length; i++) {
            command[8 + i] = (byte) (Integer.reverse(image[i]) >>> 24);
        }
        write(command);
    }

    private void write(byte[] data) {
        io.execute(() -> {
            if (out == null) return;
            try {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                DebugLog.logTrace(e.toString());
                close();
                setState(STATE_LISTEN);
                status("Printer connection was lost");
            }
        });
    }

    public void onActivityPause() {
        if (deviceList != null && deviceList.isShowing()) deviceList.dismiss();
    }

    /**
     * Closes the connection once the writes already queued are sent, and lets go of the screen.
     */
    public void onActivityDestroy() {
        io.execute(() -> {
            close();
            if (state == STATE_CONNECTED) setState(STATE_LISTEN);
        });
        state = STATE_NONE;
        activity = null;
        handler = null;
        callback = null;
        resetContext = null;
        deviceList = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ENABLE_BT) return;
        if (resultCode == Activity.RESULT_OK) {
            setState(STATE_LISTEN);
            if (resetContext != null) resetContext.recallMethod();
        } else {
            status("Bluetooth was not switched on");
        }
    }

    private void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            DebugLog.logTrace(e.toString());
        }
        socket = null;
        out = null;
    }

    private void setState(int newState) {
        state = newState;
        Handler h = handler;
        if (h != null) h.obtainMessage(1, newState, -1).sendToTarget();
    }

    private void status(String text) {
        Handler h = handler;
        if (h == null) return;
        Message msg = h.obtainMessage(5);
        Bundle data = new Bundle();
        data.putString("status_text", text);
        msg.setData(data);
        msg.sendToTarget();
    }
}
