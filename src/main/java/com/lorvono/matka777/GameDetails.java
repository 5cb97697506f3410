/*
 * Shows one bid slip from its intent extras, loads the slip's bids from a server, and lets the
 * user print it, share it or mark it paid. onCreate fills the header from the extras, wires the
 * buttons and starts LoadGameDetailsThread, whose final runnable fills the bids list that the
 * adapter displays. buildSlipText turns that list into two padded text forms, one for the printer
 * and one for a share URL, so printing and sharing reflect whatever bids have loaded so far. Each
 * worker thread first posts a progress dialog show, then posts a hide through the same main-thread
 * handler, and only that last runnable touches views or the bids list. The contact picker returns
 * through onActivityResult with request code 1 to fill the share dialog's inputs.
 */
package com.lorvono.matka777;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.bidlist.BluetoothPrinter;
import app.bidlist.CancelDialogButtonListener;
import app.bidlist.GameBid;
import app.bidlist.GameDetailAdapter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetails extends AppCompatActivity
{
    /**
     * Created along with the activity on the main thread, so runnables posted from the worker
     * threads run there, in the order they were posted.
     */
    public Handler handler = new Handler();
    /**
     * Shared with the adapter from onCreate on; appended only on the main thread after a load, and
     * read by buildSlipText.
     */
    public ArrayList bids = new ArrayList();
    public Intent intent;
    public RecyclerView gameRecycler;
    public GameDetailAdapter adapter;
    public BluetoothPrinter printer = new BluetoothPrinter();
    /**
     * Both strings are rebuilt from bids by every buildSlipText call: printData uses newline-ended
     * rows, urlData uses %0A-ended rows for the share URL.
     */
    public String printData = "";
    public String urlData = "";
    public SharedPreferences prefs;
    public LinearLayout wonLayout;
    public TextView wonText;
    public TextView paidText;
    public Button payButton;
    /**
     * Set by SetPaidThread's worker, then read and reset to false by its main-thread runnable.
     */
    public boolean paidSuccess = false;
    /**
     * Stays empty unless the load reports a total win above zero; a non-empty value later reveals
     * the won row.
     */
    public String totalWin = "";
    /**
     * Built by the share menu item and kept as fields so the close button can cancel the dialog
     * and onActivityResult can fill the inputs.
     */
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;
    public View dialogView;
    public EditText mobileInput, nameInput;

    @Override
    final public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_game_details);
        // These preferences supply the user id sent in requests and the user name and printer id
        // used for printing.
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        intent = getIntent();

        gameRecycler = findViewById(R.id.recyclerview3);

        final TextView marketName = findViewById(R.id.mrname1), dateTime = findViewById(R.id.datetime1);
        TextView slipNo = findViewById(R.id.slipno2);
        // The tickid extra labels the slip, is printed on it and is sent in both server requests.
        slipNo.setText("Slip No. " + intent.getStringExtra("tickid"));
        paidText = findViewById(R.id.paidtxt1);
        final EditText totalPoints = findViewById(R.id.totaltxt5);

        wonLayout = findViewById(R.id.wontb1);
        wonText = findViewById(R.id.wontxt1);
        payButton = findViewById(R.id.paid1);
        // Asks for confirmation first; only Yes starts SetPaidThread, while No just cancels the
        // dialog.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GameDetails.this);
                builder.setMessage("Are this payment is paid?")
                        .setTitle("Play Matka Online")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new SetPaidThread().start();
                            }
                        })
                        .setNegativeButton("No",  new CancelDialogListener());

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        marketName.setText(intent.getStringExtra("mrname"));
        dateTime.setText(intent.getStringExtra("datetime"));
        totalPoints.setText(intent.getStringExtra("points"));
        // A slip already marked paid shows the paid label at once; equals is called on the extra
        // itself, so the paid extra must be present.
        if(intent.getStringExtra("paid").equals("paid")) {
            paidText.setVisibility(View.VISIBLE);
        }

        Button printButton = findViewById(R.id.printgame1);
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read from preferences on each click, defaulting to notset, before any printer
                // call.
                BluetoothPrinter.printerId = prefs.getString("prname","notset");
                try {
                    // Steps run in order: find, open, build text, print. The slip text is rebuilt
                    // here so it reflects the bids loaded so far, and an IOException from any step
                    // shows the toast.
                    printer.findBondedPrinter();
                    printer.openConnection();
                    buildSlipText();
                    String username = prefs.getString("uname", "none");
                    printer.printSlip(username, dateTime.getText().toString(), marketName.getText().toString(), printData, totalPoints.getText().toString(), intent.getStringExtra("tickid"));
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    Toast.makeText(GameDetails.this, "Print failed", Toast.LENGTH_SHORT).show();
                }
                finally {
                    // The connection is closed whether or not every step succeeded.
                    try {
                        printer.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        // The adapter gets the same bids list object, so appending to it and notifying is enough
        // to refresh the screen.
        RecyclerView.LayoutManager gamelist = new LinearLayoutManager(this);
        gameRecycler.setLayoutManager(gamelist);
        adapter = new GameDetailAdapter(this, bids);
        gameRecycler.setAdapter(adapter);

        // Started last, after the adapter exists, because its final runnable notifies that
        // adapter.
        new LoadGameDetailsThread().start();
    }

    /**
     * Rebuilds printData and urlData from bids, one row per bid: serial number, a label chosen
     * from gameType and session, then points, each padded to a fixed width. Both strings are reset
     * first, so repeated calls never duplicate rows, and an empty bids list yields two empty
     * strings.
     */
    public final void buildSlipText() {
        printData = "";
        urlData = "";
        int slno = 1;
        for(int i=0; i<bids.size(); i++)
        {
            GameBid bid = (GameBid)bids.get(i);
            String slipMessage = "";

            // A points string that is not an integer throws NumberFormatException out of this
            // method; the number only chooses the padding, while the original string is what gets
            // printed.
            int points = Integer.parseInt(bid.points);

            // The first matching branch wins. Session is checked only for types split into open
            // and close, and a type matching no branch leaves the label empty, so that row holds
            // just the serial and the points.
            if(bid.gameType.equals("JC") || bid.gameType.equals("JD")) {
                slipMessage = "JODI (" + bid.digit + ")                ";
            }
            else if(bid.gameType.equals("FS")) {
                slipMessage = "FULL SANGAM (" + bid.digit + ")    ";
            }
            else if((bid.gameType.equals("SK") && bid.session.equals("OPEN")) || (bid.gameType.equals("SD") && bid.session.equals("OPEN"))) {
                slipMessage = "SINGLE OPEN (" + bid.digit + ")          ";
            }
            else if((bid.gameType.equals("SK") && bid.session.equals("CLOSE")) || (bid.gameType.equals("SD") && bid.session.equals("CLOSE"))) {
                slipMessage = "SINGLE CLOSE (" + bid.digit + ")         ";
            }
            else if(bid.gameType.equals("SP") && bid.session.equals("OPEN")) {
                slipMessage = "SINGLE PATTI OPEN (" + bid.digit + ")  ";
            }
            else if(bid.gameType.equals("SP") && bid.session.equals("CLOSE")) {
                slipMessage = "SINGLE PATTI CLOSE (" + bid.digit + ") ";
            }
            else if(bid.gameType.equals("DP") && bid.session.equals("OPEN")) {
                slipMessage = "DOUBLE PATTI OPEN (" + bid.digit + ")  ";
            }
            else if(bid.gameType.equals("DP") && bid.session.equals("CLOSE")) {
                slipMessage = "DOUBLE PATTI CLOSE (" + bid.digit + ") ";
            }
            else if(bid.gameType.equals("TP") && bid.session.equals("OPEN")) {
                slipMessage = "TRIPLE PATTI OPEN (" + bid.digit + ")  ";
            }
            else if(bid.gameType.equals("TP") && bid.session.equals("CLOSE")) {
                slipMessage = "TRIPLE PATTI CLOSE (" + bid.digit + ") ";
            }
            else if(bid.gameType.equals("HS") && bid.session.equals("OPEN")) {
                slipMessage = "HALF SANGAM OPEN (" + bid.digit + ") ";
            }
            else if(bid.gameType.equals("HS") && bid.session.equals("CLOSE")) {
                slipMessage = "HALF SANGAM CLOSE (" + bid.digit + ")";
            }
            else if(bid.gameType.equals("SSK")) {
                slipMessage = "SINGLE (" + bid.digit + ")              ";
            }
            else if(bid.gameType.equals("SSP")) {
                slipMessage = "SINGLE PATTI (" + bid.digit + ")      ";
            }
            else if(bid.gameType.equals("SDP")) {
                slipMessage = "DOUBLE PATTI (" + bid.digit + ")      ";
            }
            else if(bid.gameType.equals("STP")) {
                slipMessage = "TRIPLE PATTI (" + bid.digit + ")      ";
            }
            // pad the serial number and the points so the slip columns line up
            String mslno = slno + "";
            String space = "   ";
            // Serial 1 becomes "1" plus three spaces and serial 12 becomes "12" plus two, so
            // serials up to 99 take four characters.
            if(slno > 9) {
                space = "  ";
            }
            mslno = mslno + space;
            space = "   ";
            // Every branch overwrites space, giving a six-character points column for values up to
            // 99999: 50 gets four spaces, 1500 two and 12000 one.
            if(points > 9999) {
                space = " ";
            }
            else if(points > 999) {
                space = "  ";
            }
            else if(points > 99) {
                space = "   ";
            }
            else if(points > 9) {
                space = "    ";
            }
            else {
                space = "     ";
            }

            final String mpoint = space + bid.points;

            printData += mslno + slipMessage + mpoint + "\n";
            // Same row as the print text but ended by %0A, the URL-encoded newline the share text
            // uses.
            urlData += mslno + slipMessage + mpoint + "%0A";
            slno++;
        }
        Log.d("Print Data", printData);
    }

    @Override
    final public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.gamemenu, menu);
        return true;
    }

    @Override
    final public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home closes the screen, the share item opens a dialog for sending the slip to a phone
        // number, and any other item goes to the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.sharewa1:

                dialogBuilder = new AlertDialog.Builder(this);
                // Each selection inflates a fresh layout and replaces the input fields from any
                // earlier dialog.
                dialogView = getLayoutInflater().inflate(R.layout.wapp_dl, null);
                dialogBuilder.setView(dialogView);

                mobileInput = dialogView.findViewById(R.id.mob1);
                nameInput = dialogView.findViewById(R.id.nam1);

                ImageButton selectContact = dialogView.findViewById(R.id.selectcn1);
                selectContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        // Request code 1 is the value onActivityResult checks before reading the
                        // picked contact.
                        startActivityForResult(intent, 1);
                    }
                });

                Button sendButton = dialogView.findViewById(R.id.sendbt1);
                ImageButton closeButton = dialogView.findViewById(R.id.closebt1);
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rebuilt on each send so urlData matches the bids currently loaded.
                        buildSlipText();
                        String mobileNumber = "";
                        // With an empty field the phone parameter is left out; otherwise +91 is
                        // prefixed, so the field must hold the number without that prefix, as
                        // onActivityResult leaves it.
                        if (!mobileInput.getText().toString().equals("")) {
                            mobileNumber = "phone=+91" + mobileInput.getText().toString() + "&";
                        }
                        // urlData ends each row with %0A, as the surrounding text does.
                        // Uri.parse does not encode anything, so the text goes in as built.
                        String url = "https://api.whatsapp.com/send?" + mobileNumber +
                                "text=*GAME DETAILS :-* %0A%0A *SLIP NO. " + intent.getStringExtra("tickid") + "*%0A *MARKET : " + intent.getStringExtra("mrname") + "*%0A%0A" + urlData + "%0A%0A *TOTAL : " + intent.getStringExtra("points") + "*";

                        // The share URL is opened with a view intent, and the system picks the app
                        // that handles it.
                        Intent whatsappIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(whatsappIntent);
                    }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancels the dialog stored in the field, which is the one created just
                        // below before it is shown.
                        dialog.cancel();
                    }
                });

                dialog = dialogBuilder.create();
                dialog.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Number and name of the last picked contact, kept after the inputs are filled.
     */
    public String contactPhone = null;
    public String contactName = null;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result shows the failure toast, whatever the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // getData() method will have the Content Uri of the selected contact
                    Uri uri = data.getData();
                    //Query the content uri
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    // Only the first row of the cursor is read.
                    cursor.moveToFirst();
                    // column index of the phone number
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // column index of the contact name
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    contactPhone = cursor.getString(phoneIndex);
                    contactName = cursor.getString(nameIndex);
                    cursor.close();
                    // Set the value to the text fields
                    contactPhone = contactPhone.replace("+91", "");
                    contactPhone = contactPhone.replace(" ", "");
                    mobileInput.setText(contactPhone);
                    nameInput.setText(contactName);


                } catch (Exception e) {
                    // Any failure while reading the contact, such as a missing row or column, is
                    // only logged.
                    e.printStackTrace();
                }
            }
        }
        else {
            // gracefully handle failure
            Toast.makeText(this, "Failed To pick contact", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shared by both worker threads: each creates and shows a new instance on the main thread, and
     * its last runnable checks and dismisses whichever instance is current.
     */
    public ProgressDialog progressDialog;

    /**
     * Fetches the slip's bids off the main thread. Results collect in loadedBids and totalWin, and
     * only the final main-thread runnable moves them into the views and the shared list.
     */
    public final class LoadGameDetailsThread extends Thread
    {
        public String response = "";
        public final ArrayList loadedBids = new ArrayList();
        @Override
        public final void run()
        {
            // Posted rather than run here because views must be touched on the main thread; the
            // handler runs it before the final runnable posted below.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(GameDetails.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false); // the user cannot dismiss it
                    progressDialog.show();
                }
            });
            try
            {
                URL url = new URL("https://api.example/ion3/get_gamedetails.php");
                // The body is a JSON object holding the user id, ticket id, a fixed type and the
                // auth code, and SetPaidThread sends the same fields.
                JSONObject postData = new JSONObject();
                postData.put("user_id", prefs.getString("usrid","0"));
                postData.put("tickid", intent.getStringExtra("tickid"));
                postData.put("type", "user");
                postData.put("authCode", "YOUR_AUTH_CODE");

                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(postData.toString());
                os.flush();
                os.close();

                InputStream inps = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(inps);
                BufferedReader reader = new BufferedReader(isr);
                String line = "";
                // Lines are joined without separators, which JSON parsing does not need.
                while ((line = reader.readLine()) != null) {
                    response += line;
                }
                reader.close();
                conn.disconnect();
                if(!response.isEmpty()) {
                    Log.d("gamedata", response);
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("call_status");
                    // Rows are read only when call_status is "1"; any other status leaves the list
                    // empty.
                    if(status.equals("1")) {
                        JSONArray rows = obj.getJSONArray("rows");
                        // totalwin must be an integer string; zero or less leaves totalWin empty,
                        // so the won row stays hidden.
                        if(Integer.parseInt(obj.getString("totalwin")) > 0) {
                            totalWin = obj.getString("totalwin");
                        }
                        // Bids are gathered in this load's own list; the adapter's list takes them
                        // only later, on the main thread.
                        for(int i=0; i<rows.length(); i++) {
                            JSONObject item = rows.getJSONObject(i);
                            item.getString("id");
                            // GameBid receives gametype, digit, point, gamecode, gametype2, winamt
                            // and 0, in that order. A missing key throws JSONException and ends
                            // the loop, but rows added before it are still shown.
                            loadedBids.add(new GameBid(item.getString("gametype"),
                                    item.getString("digit"), item.getString("point"), item.getString("gamecode"),
                                    item.getString("gametype2"), item.getString("winamt"), 0));
                        }
                    }
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException | JSONException e) {
                // Network and JSON failures are only logged; the final runnable still runs and
                // shows whatever was gathered.
                e.printStackTrace();
            }
            // Posted after the work is done; nothing is applied unless the current progress dialog
            // is still showing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hide UI
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        if(!totalWin.equals("")) {
                            // The pay button appears only for a win on a slip not already marked
                            // paid; the won row shows in either case.
                            if (!intent.getStringExtra("paid").equals("paid")) {
                                payButton.setVisibility(View.VISIBLE);
                            }
                            wonLayout.setVisibility(View.VISIBLE);
                            wonText.setText("Won : Rs. " + totalWin);
                        }
                        bids.addAll(loadedBids);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * Asks the server to mark this ticket paid using the same request shape as the load; a
     * call_status of "1" sets paidSuccess for the main-thread runnable to act on.
     */
    public final class SetPaidThread extends Thread
    {
        public String response = "";
        @Override
        public final void run()
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(GameDetails.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false); // the user cannot dismiss it
                    progressDialog.show();
                }
            });
            try
            {
                URL url = new URL("https://api.example/ion3/setpaid.php");
                JSONObject postData = new JSONObject();
                postData.put("user_id", prefs.getString("usrid","0"));
                postData.put("tickid", intent.getStringExtra("tickid"));
                postData.put("type", "user");
                postData.put("authCode", "YOUR_AUTH_CODE");

                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                os.writeBytes(postData.toString());
                os.flush();
                os.close();

                InputStream inps = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inps));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response += line;
                }
                reader.close();
                conn.disconnect();
                if(!response.isEmpty()) {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.getString("call_status");
                    if(status.equals("1")) {
                        paidSuccess = true;
                    }
                }
            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
            catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // As in the load, nothing changes unless the progress dialog is still showing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Hide UI
                    if(progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                        if(paidSuccess) {
                            android.app.AlertDialog.Builder cbuilder = new android.app.AlertDialog.Builder(GameDetails.this);
                            cbuilder.setMessage("This bid is set as paid successfully.");
                            cbuilder.setCancelable(true);
                            cbuilder.setNeutralButton("OK", new CancelDialogButtonListener());
                            android.app.AlertDialog cdialog = cbuilder.create();
                            cdialog.show();
                            // Hides the pay button and shows the paid label, matching how onCreate
                            // shows a slip that is already paid.
                            payButton.setVisibility(View.GONE);
                            paidText.setVisibility(View.VISIBLE);
                            // Reset so that a later failed attempt does not report success left
                            // over from this one.
                            paidSuccess = false;
                        }
                    }
                }
            });
        }
    }
}
