/*
 * Lists the accounts the logged-in user has reported. onCreate fetches the first page with the
 * user's access token set on the shared SessionRequestInterceptor fields, shows it through
 * CustomListRekeningAdapter and reveals a load-more label when the reply carries a more URL. Each
 * row gets a two-button swipe menu: the first opens ActivityEditLaporan with the row's fields in a
 * bundle, the second shows a toast. Tapping load more takes the numeric last segment of the stored
 * URL as an offset, fetches that page, appends its items to the same item list and sets a new
 * adapter over it.
 */
package bralatia.com.cekrekening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

import bralatia.com.adapter.CustomListRekeningAdapter;
import bralatia.com.controller.RESTClient;
import bralatia.com.controller.SessionRequestInterceptor;
import bralatia.com.controller.UserLogState;
import bralatia.com.model.ModelDaftarRekening;
import bralatia.com.model.ModelRekeningPenipu;
import bralatia.com.response.ResponseRekeningLists;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityDaftarLaporanSaya extends AppCompatActivity {

    private Toolbar toolbar;
    private SwipeMenuListView mListView;
    ProgressDialog progressDialog;
    /**
     * Latest more URL from the server; only the load-more click reads it, and the label becomes
     * visible only in the same step that sets it.
     */
    String url_more;
    TextView tv_loadMore;
    /**
     * Holds the item list shown on screen; pages from load more are appended to its items.
     */
    ModelDaftarRekening modelDaftarRekening = new ModelDaftarRekening();

    HashMap<String, String> rekening = new HashMap<>();
    ArrayList<HashMap<String, String>> rekeningList = new ArrayList<>();
    ModelRekeningPenipu modelRekeningPenipu = new ModelRekeningPenipu();
    /**
     * Filled from the swiped row just before the edit screen is started.
     */
    String nm_penjual, nm_pemilikRekening, no_rek, desc, tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because a LayoutInflater takes only one factory and AppCompat
        // installs its own during onCreate; the Iconics inflater is given the AppCompat delegate
        // so both kinds of view handling apply to the layout inflated below.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_laporan_saya);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Laporan Saya");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        tv_loadMore = findViewById(R.id.tv_loadMore);
        // Hidden until the first reply shows there is a further page.
        tv_loadMore.setVisibility(View.INVISIBLE);
        mListView = findViewById(R.id.listView_daftarLaporan);

        //Overide headder request in retrofit param
        // The shared interceptor header and value are saved, then replaced with the access token
        // for this call. They are put back right after the call is issued.
        final String header = SessionRequestInterceptor.header;
        final String value = SessionRequestInterceptor.value;
        SessionRequestInterceptor.header = "ACCESSTOKEN";
        SessionRequestInterceptor.value = UserLogState.getAccessToken(ActivityDaftarLaporanSaya.this);
        RESTClient.getREST_CLIENT().getRekeningListsByUser(new Callback<ResponseRekeningLists>() {
            @Override
            public void success(ResponseRekeningLists responseRekeningLists, Response response) {
                // Only a reply whose msg is exactly "daftar rekening" fills the list; any other
                // msg leaves it empty, but the dialog is still dismissed.
                if (responseRekeningLists.getMsg().equals("daftar rekening")) {
                    modelDaftarRekening = responseRekeningLists.getResponse();
                    Log.d("Size fetched data ", String.valueOf(modelDaftarRekening.getItems().size()));
                    // getItems() must return an ArrayList for this raw cast to succeed, since the
                    // adapter's constructor takes an ArrayList.
                    mListView.setAdapter(new CustomListRekeningAdapter(ActivityDaftarLaporanSaya.this, (ArrayList) modelDaftarRekening.getItems()));


                    // An empty more string marks the last page; anything else is kept as the URL
                    // for the next load.
                    if (responseRekeningLists.getResponse().getMore().equals("")) {
                        tv_loadMore.setVisibility(View.INVISIBLE);
                    } else {
                        tv_loadMore.setVisibility(View.VISIBLE);
                        url_more = responseRekeningLists.getResponse().getMore();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Check your connection", Toast.LENGTH_LONG).show();
            }
        });

        //Back Overide headder request in retrofit param
        SessionRequestInterceptor.header = header;
        SessionRequestInterceptor.value = value;

        //Create swipelistview menu and onlistener
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Added first, so it is index 0 in onMenuItemClick.
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
                // dp2px keeps the button 90dp wide whatever the screen density.
                editItem.setWidth(dp2px(90));
                editItem.setTitle("Edit");
                editItem.setTitleSize(18);
                editItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(editItem);

                // Added second, so it is index 1; it shows an icon and no title.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the button's order of addition in the creator: 0 for Edit, 1 for the
                // delete icon.
                switch (index) {
                    case 0:
                        Intent intent = new Intent(ActivityDaftarLaporanSaya.this, ActivityEditLaporan.class);
                        if (intent != null){
                            // getItemAtPosition returns the adapter's item, which is a
                            // ModelRekeningPenipu from the list set in the success callback.
                            ModelRekeningPenipu paramData = (ModelRekeningPenipu) mListView.getItemAtPosition(position);
                            nm_penjual = paramData.getToko();
                            nm_pemilikRekening = paramData.getPemilik();
                            no_rek = paramData.getRekening();
                            desc = paramData.getDeskripsi();
                            tag = paramData.getTag();

                            // The edit screen receives these five values under these keys.
                            Bundle bundle = new Bundle();
                            bundle.putString("nm_penjual", nm_penjual);
                            bundle.putString("nm_pemilikRekening", nm_pemilikRekening);
                            bundle.putString("no_rek", no_rek);
                            bundle.putString("desc", desc);
                            bundle.putString("tag", tag);
                            intent.putExtras(bundle);
                            startActivity(intent);

                            Log.d("nm penjual ", paramData.getPemilik());
                        }
                        break;
                    case 1:
                        Toast.makeText(ActivityDaftarLaporanSaya.this, "Menu delete selected, info : ", Toast.LENGTH_SHORT).show();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        //tv_laod more click method
        tv_loadMore.setCompoundDrawables(null, null, getIcon(CommunityMaterial.Icon.cmd_refresh), null);
        // Padding in pixels between the label text and the refresh icon at its right.
        tv_loadMore.setCompoundDrawablePadding(20);
        tv_loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the URL saved from the latest reply that had a non-empty more value.
                SendJSONRequestMoreItemListView(url_more);
            }
        });
    }

    private int dp2px(int dp) {
        // Converts dp to pixels for this screen's density and truncates toward zero; at density
        // 2.0, 90dp gives 180 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private Drawable getIcon(CommunityMaterial.Icon icon) {
        // Builds a gray drawable of the given icon, 20dp in size.
        return new IconicsDrawable(this, icon)
                .color(Color.GRAY)
                .sizeDp(20);
    }

    private void SendJSONRequestMoreItemListView(String moreUrl) {
        // A new dialog replaces the field, so the callbacks below dismiss this one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        StringBuffer str = new StringBuffer("");
        // Walks backward to the last slash, collecting the tail in reverse, and reverse() then
        // restores its order. Example: for "a/b/40" it collects '0' then '4', giving "40". With no
        // slash the whole string is taken.
        for (int i = moreUrl.length(); i > 0; i--) {
            char c = moreUrl.charAt(i - 1);
            if (c == '/') {
                break;
            }
            str.append(c);
        }
        str.reverse();

        // The tail must be an integer, or Integer.valueOf throws NumberFormatException before any
        // request is sent.
        int offset = Integer.valueOf(str.toString());
        Log.d("Count ", str.toString());

        RESTClient.getREST_CLIENT().getRekeningLists(offset, new Callback<ResponseRekeningLists>() {
            @Override
            public void success(ResponseRekeningLists responseRekeningLists, Response response) {
                if (responseRekeningLists.getMsg().equals("daftar rekening")) {
                    // Logs the size before the new page is appended.
                    Log.d("Size fetched data ", String.valueOf(modelDaftarRekening.getItems().size()));
                    // Appends each new item to the existing list, so earlier pages stay in place
                    // above it.
                    for (int i = 0; i < responseRekeningLists.getResponse().getItems().size(); i++) {
                        modelDaftarRekening.getItems().add(responseRekeningLists.getResponse().getItems().get(i));
                    }
                }

                // Runs even when msg did not match, in which case the list shows only the earlier
                // items.
                mListView.setAdapter(new CustomListRekeningAdapter(getApplicationContext(), (ArrayList) modelDaftarRekening.getItems()));

                // Same rule as the first page: an empty "more" string, or no response, hides the button.
                if (responseRekeningLists.getResponse() == null || responseRekeningLists.getResponse().getMore().equals("")) {
                    tv_loadMore.setVisibility(View.INVISIBLE);
                } else {
                    Log.d("More url ", responseRekeningLists.getResponse().getMore());
                    // Replaces the stored URL, so the next tap fetches the page after this one.
                    url_more = responseRekeningLists.getResponse().getMore();
                    tv_loadMore.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e("Access Failed ", String.valueOf(error.getCause()));
                progressDialog.dismiss();
                Toast.makeText(ActivityDaftarLaporanSaya.this, "Check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }
}
