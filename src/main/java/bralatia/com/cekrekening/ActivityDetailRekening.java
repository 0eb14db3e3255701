/*
 * Shows one reported bank account. The account number arrives as an intent extra and a progress
 * dialog is shown. A RESTClient callback then either fills the text views and avatar from the
 * response items or shows a connection toast. The share menu item builds a warning sentence from
 * the owner name and number the views hold at that moment, so sharing before the answer arrives
 * uses the layout's initial text.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;
import com.nostra13.universalimageloader.core.ImageLoader;

import bralatia.com.controller.RESTClient;
import bralatia.com.response.ResponseDetailRekening;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityDetailRekening extends AppCompatActivity {
    Toolbar toolbar;
    TextView nama_toko, nama_pemilik, bank, tags, posted_by, total_view, created_at, desc, rek;
    ImageView iv_avatar;
    String no_rek;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This is installed before super.onCreate because a LayoutInflater accepts a factory only
        // once. The Iconics factory is handed the AppCompat delegate, so both icon markup and
        // AppCompat widget inflation keep working.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_rekening);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Rekening");

        final ImageLoader imageLoader = ImageLoader.getInstance();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The default applies only when extras exist but lack this key.
            no_rek = extras.getString("no_rek", "0000-00000-0000");
        }

        rek = findViewById(R.id.tv_no_rek);
        nama_toko = findViewById(R.id.tv_nama_toko);
        nama_pemilik = findViewById(R.id.tv_nama_pemilik);
        bank = findViewById(R.id.tv_bank);
        tags = findViewById(R.id.tv_tags);
        posted_by = findViewById(R.id.tv_postedby);
        total_view = findViewById(R.id.tv_totalview);
        created_at = findViewById(R.id.tv_created_at);
        desc = findViewById(R.id.tv_desc);
        iv_avatar = findViewById(R.id.iv_avatar);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        // Back can close the dialog, but the request keeps running and still fills the views when
        // it answers. Touches outside the dialog do not close it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The callback runs later, so every view must already be bound above. Both branches
        // dismiss the dialog.
        RESTClient.getREST_CLIENT().getDetailRekening(no_rek, new Callback<ResponseDetailRekening>() {
            @Override
            public void success(ResponseDetailRekening res, Response response) {

                nama_toko.setText(res.getResponse().getItems().getToko());
                nama_pemilik.setText(res.getResponse().getItems().getPemilik());
                bank.setText(res.getResponse().getItems().getBank());
                // The number shown is the one sent in the intent, not one read from the response,
                // so the shared text repeats what was asked for.
                rek.setText(no_rek);
                tags.setText(res.getResponse().getItems().getTag());
                posted_by.setText(res.getResponse().getItems().getPosted_by());
                // String.valueOf keeps a numeric count from being taken by setText as a string
                // resource id, which would happen if it were passed as an int.
                total_view.setText(String.valueOf(res.getResponse().getItems().getTotal_view()));
                created_at.setText(res.getResponse().getItems().getCreated_at());
                desc.setText(res.getResponse().getItems().getDeskripsi());

                // The image loads asynchronously, so the dialog closes on the next line before the
                // avatar appears.
                imageLoader.displayImage(res.getResponse().getItems().getImage(), iv_avatar);
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(ActivityDetailRekening.this, "Check your connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Leaving before the detail answer must not leave the dialog's window behind; the late
        // answer's dismiss then does nothing.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private Drawable getIcon(CommunityMaterial.Icon icon) {
        return new IconicsDrawable(this, icon).color(Color.BLACK).sizeDp(20);
    }

    ShareActionProvider mShareAction;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_detail_rekening, menu);
        MenuItem item = menu.findItem(R.id.actionShare);
        mShareAction = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is handled here by firing an explicit send intent built from the current
        // view text.
        if (item.getItemId() == R.id.actionShare) {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");

            // For example, owner "A" and number "123" give "... mengatasnamakan A dengan nomor
            // rekening : 123.".
            String share_text = "Berhati-hatilah terhadap rekening yang mengatasnamakan " + nama_pemilik.getText().toString() + " dengan nomor rekening : " + rek.getText().toString() + ".";
            share.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            share.putExtra(Intent.EXTRA_TEXT, share_text);

            // Wrapping the intent in a chooser makes the user pick the target app each time, even
            // if a default app is set.
            startActivity(Intent.createChooser(share, "Share via"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
