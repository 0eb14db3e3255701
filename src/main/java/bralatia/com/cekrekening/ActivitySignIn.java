/*
 * Shows a login form and signs the user in against the REST API. The login button first checks
 * that neither field is blank, then posts the username and password through the shared RESTClient.
 * On the server message "login berhasil" it stores the returned access token and the username
 * through UserLogState, opens MainActivity and finishes itself. A progress dialog is created per
 * request and closed in the callbacks. The sign-up control opens ActivitySignUp.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import bralatia.com.controller.RESTClient;
import bralatia.com.controller.UserLogState;
import bralatia.com.model.ModelAccessToken;
import bralatia.com.response.ResponseLogin;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivitySignIn extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView textView;
    String APIKEY= "YOUR_DEVICE_KEY";
    /**
     * Static, so these are shared by every instance of this activity; each valid submit overwrites
     * them with the typed values.
     */
    private static String username = "demo_user";
    private static String password = "YOUR_PASSWORD";
    /**
     * Replaced in onCreate with the device's Settings.Secure.ANDROID_ID.
     */
    private static String device_id = "YOUR_DEVICE_KEY";
    ConnectionResult mConnectionResult;

    /**
     * Set while a connection-resolution intent launched by resolveSignInError is pending, and
     * cleared again if launching it throws.
     */
    private boolean mIntentInProgress;

    private boolean mSignInClicked;

    ProgressDialog progressDialog;

    /**
     * Request code passed to startResolutionForResult, so a result handler can recognise that
     * resolution.
     */
    private static final int RC_SIGN_IN = 0;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        toolbar = findViewById(R.id.toolbar);

        //Set Toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar has
        // run, so these calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Log In");

        textView = findViewById(R.id.btn_daftar);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySignIn.this, ActivitySignUp.class);
                ActivitySignIn.this.startActivity(intent);
            }
        });

        EditText et_username = findViewById(R.id.et_username);
        EditText et_password = findViewById(R.id.et_password);

        // The icon goes in the left drawable slot only; the other three slots are passed null so
        // they stay empty.
        et_username.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_account), null, null, null);
        et_username.setCompoundDrawablePadding(15);

        et_password.setCompoundDrawables(getIcon(CommunityMaterial.Icon.cmd_lock), null, null, null);
        et_password.setCompoundDrawablePadding(15);

        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et_username = findViewById(R.id.et_username);
                EditText et_password = findViewById(R.id.et_password);
                // The non-short-circuit | checks both fields; the result matches ||. Example: a
                // username of "   " trims to empty, so a toast is shown and no request is sent.
                boolean hasEmptyField = isEmptyEditText(et_username) | isEmptyEditText(et_password);
                if(!hasEmptyField){
                    username = et_username.getText().toString();
                    password = et_password.getText().toString();
                    // The request runs asynchronously; this click handler returns at once and the
                    // callback decides what happens next.
                    SendJSONRequest(username, password);
                }else{
                    Toast.makeText(ActivitySignIn.this, "Fill all field(s)", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Read after the listeners are set; the value only replaces the static field and is not
        // sent in the login request.
        device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        Button daftar = findViewById(R.id.btn_daftar);
        daftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySignIn.this, ActivitySignUp.class);
                ActivitySignIn.this.startActivity(intent);
            }
        });

    }

    /**
     * Whitespace-only text counts as empty, since it is trimmed before measuring; a length is
     * never negative, so this is true exactly when it is zero.
     */
    private boolean isEmptyEditText(EditText editText){
        return editText.getText().toString().trim().length() <= 0;
    }

    /**
     * The local progressDialog shadows the field of the same name; only this local copy is shown
     * and closed. username is final because the callback reads it when storing the login state.
     */
    private void SendJSONRequest(final String username, String password)
    {
        final ProgressDialog progressDialog = new ProgressDialog(ActivitySignIn.this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        RESTClient.getREST_CLIENT().login(username, password, new Callback<ResponseLogin>() {
            @Override
            public void success(ResponseLogin responseLogin, Response response) {
                // Only this exact message stores the session and leaves the screen; "login gagal"
                // shows a retry hint, and any other message just closes the dialog.
                if(responseLogin.getMsg().equals("login berhasil")){
                    ModelAccessToken access = responseLogin.getResponse();
                    // The token and username are saved through UserLogState, the same store the
                    // sign-up screen writes to.
                    UserLogState.setAccessToken(ActivitySignIn.this, access.getAccessToken());
                    UserLogState.setUsername(ActivitySignIn.this, username);
                    Toast.makeText(ActivitySignIn.this, "Login success", Toast.LENGTH_SHORT).show();
                    try {
                        Thread.sleep(200);
                        Intent redirectMain = new Intent(ActivitySignIn.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                        // MainActivity in the task, and finish() removes this screen, so Back does
                        // not return to the login form.
                        redirectMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivitySignIn.this.startActivity(redirectMain);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else if(responseLogin.getMsg().equals("login gagal"))
                {
                    Toast.makeText(ActivitySignIn.this, "Please re-check your username/password", Toast.LENGTH_LONG).show();
                }
                // Runs on every success path, including after a redirect has started.
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // Network or conversion failures end up here; the cause is logged and the user is
                // told to check the connection.
                Log.e("Fail", "This is a fail try, caused by : " + error.getCause());
                progressDialog.hide();
                Toast.makeText(ActivitySignIn.this, "Access to server failed, check your internet connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Builds a 20dp IconicsDrawable of the given icon, tinted with the primary colour, for the
     * input fields.
     */
    private Drawable getIcon(CommunityMaterial.Icon i) {
        return new IconicsDrawable(this)
                .icon(i)
                .colorRes(R.color.colorPrimary)
                .sizeDp(20);

    }

    /**
     * Only acts when the stored connection result offers a resolution. It then launches it with
     * RC_SIGN_IN and marks an intent as in progress, and resets that flag if sending the intent
     * fails.
     */
    private void resolveSignInError() {
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
            }
        }
    }

}
