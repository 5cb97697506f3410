/*
 * Connects to a paired Bluetooth printer, writes a text receipt to it and reads its replies on a
 * background thread. Callers run findBondedPrinter first, which picks the paired device whose name
 * equals the static printerId. Next comes openConnection, which opens an RFCOMM socket and starts
 * SerialInputRunnable, then printSlip, then close. The reader thread and this activity share the
 * input stream, byte buffer, bufferCount and the volatile stopped flag, which close sets to end
 * the reading loop.
 */
package app.bidlist;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public final class BluetoothPrinter extends AppCompatActivity {
   public BluetoothAdapter bluetoothAdapter;
   public BluetoothSocket socket;
   public BluetoothDevice device;
   public OutputStream outputStream;
   public InputStream inputStream;
   public byte[] buffer;
   public volatile boolean stopped;
   public int bufferCount;
   /**
    * Static, so it must be set before these methods run; it is compared exactly against bonded
    * device names.
    */
   public static String printerId;


   public final void findBondedPrinter() {
      System.out.println("Printer ID : "+printerId);
      try {

         bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

         // A null default adapter means the device has no Bluetooth; device stays unchanged and
         // openConnection will then fail.
         if(bluetoothAdapter==null) {
            Toast.makeText(this, "Device Bluetooth Not Available", Toast.LENGTH_SHORT).show();
            return;
         }

         // The enable request only starts the system prompt and does not wait, so getBondedDevices
         // below runs straight away.
         if (!bluetoothAdapter.isEnabled()) {
            Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBluetooth, 0);
         }

         Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

         if(pairedDevice.size()>0)
         {
            for(BluetoothDevice dev : pairedDevice)
            {
               // The first matching name wins; with no match, device keeps its previous value,
               // possibly null. A device with a null name throws here, and the catch below only
               // prints it.
               if(dev.getName().equals(printerId))
               {
                  device = dev;
                  break;
               }
            }
         }
      }
      catch (Exception ex){
         ex.printStackTrace();
      }
   }

   /**
    * Needs findBondedPrinter to have set the device first; the connect call blocks until it
    * succeeds or fails. A failure closes the socket and reaches the caller as an IOException.
    */
   public final void openConnection() throws IOException {
      try {
         UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
         socket = device.createRfcommSocketToServiceRecord(uuid);
         socket.connect();
         outputStream = socket.getOutputStream();
         inputStream = socket.getInputStream();

         try {
            final Handler handler = new Handler();
            // The read state is reset before the thread starts, so a reconnect does not resume a
            // partial line from an earlier session.
            stopped = false;
            bufferCount = 0;
            buffer = new byte[1024];
            new Thread(new SerialInputRunnable(this,handler)).start();
         } catch (Exception e) {
            e.printStackTrace();
         }



      }
      catch (Exception ex){
         ex.printStackTrace();
         if (socket != null) {
            socket.close();
         }
         // Any failure above, including an unset device, reaches the caller wrapped as one
         // IOException after the socket is closed.
         throw new IOException("Printer not connected", ex);
      }
   }

   
   /**
    * Writes one slip in a fixed order: header, user block, market, bill lines in bold, total, and
    * trailing blank lines to feed the paper. A failed write reaches the caller as an IOException.
    */
   public final void printSlip(String name,String date,String market,String bill,String bill_total,String billno) throws IOException {
      try {
         //print text
         byte[] norm =  {27, 33,0x00};
         byte[] center = {27,97,0x01};
         // Style bytes go out before each text block; norm is written again before later blocks so
         // bold from the bill lines does not carry over.
         outputStream.write(norm);
         outputStream.write(center);
         outputStream.write("WWW.slipdesk.example\n\n".getBytes());
         String vUser="USER : "+name+"\n";
         vUser = vUser +"Slip No. : "+billno+"\n\n";
         vUser = vUser +"Date Time : "+date+"\n\n";
         byte[] left = {27,97,0x00};
         outputStream.write(norm);
         outputStream.write(left);
         outputStream.write(vUser.getBytes());
         String vMarket="MARKET NAME : "+market+"\n";
         vMarket = vMarket+"---------------------------\n";
         outputStream.write(norm);
         outputStream.write(vMarket.getBytes());
         byte[] bold = {27,33,0x08};
         // bill is printed as given under the header, so callers supply their own line breaks
         // between several entries.
         String vBill="SN. GAME (DIGIT)             AMOUNT\n"+bill+"\n";
         outputStream.write(bold);
         outputStream.write(vBill.getBytes());
         outputStream.write(norm);
         String vHr="---------------------------\n";
         outputStream.write(vHr.getBytes());
         String vBillTotal="BILL TOTAL : "+bill_total+"\n";
         outputStream.write(norm);
         outputStream.write(vBillTotal.getBytes());
         outputStream.write(norm);
         String vHr2="---------------------------\n\n\n";
         outputStream.write(vHr2.getBytes());

      } catch (Exception ex) {
         ex.printStackTrace();
         throw new IOException("Print failed", ex);
      }
   }

   /**
    * Stops the reader thread, then closes the streams and the socket. Parts that openConnection
    * never opened are skipped.
    */
   public final void close() throws IOException {
      // Set first so the reader loop ends on its next check, even if one of the closes below
      // throws.
      stopped = true;
      if (outputStream != null) {
         outputStream.close();
      }
      if (inputStream != null) {
         inputStream.close();
      }
      if (socket != null) {
         socket.close();
      }
   }

}
