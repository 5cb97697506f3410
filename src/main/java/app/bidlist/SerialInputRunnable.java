/*
 * Runs on the thread started by BluetoothPrinter.openConnection and polls the printer's input
 * stream until the thread is interrupted or the printer's stopped flag is set. Bytes collect in
 * the printer's shared buffer until a newline. At the newline, the collected line is copied out
 * and bufferCount is reset to zero. An IOException sets stopped, which ends the loop.
 */
package app.bidlist;

import android.os.Handler;

import java.io.IOException;

public final class SerialInputRunnable
implements Runnable {
    public final BluetoothPrinter printer;
    public final Handler handler;

    public SerialInputRunnable(BluetoothPrinter bluetoothPrinter, Handler handler) {
        this.printer = bluetoothPrinter;
        this.handler = handler;
    }

    @Override
    public final void run() {
        while (!Thread.currentThread().isInterrupted() && !this.printer.stopped) {
            try {
                int available = this.printer.inputStream.available();
                // available() does not block, so with no data the loop goes straight back to its
                // exit checks.
                if (available <= 0) continue;
                byte[] bytes = new byte[available];
                this.printer.inputStream.read(bytes);
                for (int i = 0; i < available; ++i) {
                    byte value = bytes[i];
                    // a newline ends the buffered line
                    if (value == 10) {
                        // Only the first bufferCount bytes are copied, so leftover bytes from a
                        // longer earlier line are left out.
                        byte[] lineBytes = new byte[this.printer.bufferCount];
                        System.arraycopy(this.printer.buffer, 0, lineBytes, 0, this.printer.bufferCount);
                        new String(lineBytes, "US-ASCII");
                        this.printer.bufferCount = 0;
                        this.handler.post(new Runnable(){

                            @Override
                            public final void run() {
                            }
                        });
                        continue;
                    }
                    this.printer.buffer[this.printer.bufferCount++] = value;
                }
            } catch (IOException e) {
                this.printer.stopped = true;
            }
        }
    }
}
