/*
 * Shows the list of reported bank accounts in a RecyclerView, loaded page by page through the REST
 * client, and lets the user search it, load further pages or open one account's details.
 * onCreateView either runs a search with the "query" argument or loads the first page. Each
 * request shows a progress dialog, and its callback fills the adapter from the static
 * modelDaftarRekening. The next-page url kept in url_more drives the load-more label. Tapping an
 * item stores it, then shows a rewarded video ad if one is loaded and opens the detail screen when
 * the ad closes, or opens it at once.
 */
package bralatia.com.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;

import bralatia.com.adapter.ListRekeningAdapter;
import bralatia.com.adapter.RekeningAdapterInterface;
import bralatia.com.adapter.RekeningViewHolder;
import bralatia.com.cekrekening.ActivityDetailRekening;
import bralatia.com.cekrekening.ActivityLapor;
import bralatia.com.cekrekening.ActivitySignIn;
import bralatia.com.cekrekening.R;
import bralatia.com.controller.RESTClient;
import bralatia.com.controller.UserLogState;
import bralatia.com.model.ModelDaftarRekening;
import bralatia.com.model.ModelRekeningPenipu;
import bralatia.com.response.ResponseRekeningLists;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the adapter's item-click listener and as the rewarded ad's listener, and registers
 * itself as both in onCreateView.
 */
public class FragmentDaftarRekening extends Fragment implements RekeningAdapterInterface, RewardedVideoAdListener {
    private View rootView;
    private EditText etSearchQuery;
    private ArrayList<HashMap<String, String>> rekeningListCoba = new ArrayList<HashMap<String, String>>();
    private ProgressDialog progressDialog;
    private TextView tv_loadMore;
    /**
     * Next-page url from the latest list response. It is set only when that response's "more" is
     * non-empty, and the load-more click reads it.
     */
    private String url_more;
    private ListRekeningAdapter adapter;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Item last tapped in the list, kept so the detail screen can still open after the rewarded ad
     * closes.
     */
    private ModelRekeningPenipu modelRekeningPenipu;
    /**
     * Static, so one model is shared by every instance of this fragment and outlives view
     * recreation; the load-more callback appends new pages to its item list.
     */
    static ModelDaftarRekening modelDaftarRekening = new ModelDaftarRekening();
    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_daftar_rekening, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new ListRekeningAdapter();
        // Item taps come back to OnItemClick on this fragment.
        adapter.setItemInterface(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // Ad events arrive at this fragment's RewardedVideoAdListener methods.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        tv_loadMore = rootView.findViewById(R.id.tv_loadMoreRekening);
        // Stays hidden until a list response carries a non-empty "more" url. An invisible view
        // takes no clicks, so the load-more click never runs before url_more has been set.
        tv_loadMore.setVisibility(View.INVISIBLE);

        etSearchQuery = rootView.findViewById(R.id.et_search_query);

        etSearchQuery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index of the right drawable in the left, top, right, bottom array that
                // getCompoundDrawables returns.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch counts as a tap on the search icon when it lands within the icon's
                    // width of the field's right edge. For example, a right edge of 1000 and an
                    // icon width of 48 accept x from 952 on.
                    if (event.getRawX() >= (etSearchQuery.getRight() - etSearchQuery.getCompoundDrawables()[DRAWABLE_RIGHT]
                            .getBounds().width())) {
                        if (!isEmptyEditText(etSearchQuery)) {
                            String query = etSearchQuery.getText().toString();
                            int offset = 0;
                            SendJSONRequestSearch(query, offset);
                        } else {
                            Toast.makeText(getActivity(), "Fill the field!", Toast.LENGTH_LONG).show();
                            etSearchQuery.requestFocus();
                        }
                        // Returning true keeps the EditText from handling this touch itself;
                        // touches away from the icon return false and reach the field as usual.
                        return true;
                    }
                }
                return false;
            }
        });

        etSearchQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, and hardware Enter arrives with one. Both
                // start the same search. Hardware Enter also delivers its key up here, which is
                // taken without a second search.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (!isEmptyEditText(etSearchQuery)) {
                        String query = etSearchQuery.getText().toString();

                        // The soft keyboard is hidden before the search so it doesn't cover the
                        // progress dialog or the results.
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(etSearchQuery.getWindowToken(), 0);

                        int offset = 0;
                        SendJSONRequestSearch(query, offset);
                    } else {
                        Toast.makeText(getActivity(), "Fill the field!", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });

        etSearchQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back only drops the field's focus. Returning false lets the back key go on to
                // its usual handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    etSearchQuery.clearFocus();
                    return false;
                }
                return false;
            }
        });

        // When the fragment was created with arguments, a search for their "query" value replaces
        // the first-page load. A missing key searches for the empty string.
        if (getArguments() != null) {
            SendJSONRequestSearch(getArguments().getString("query", ""), 0);
        } else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Silahkan tunggu...");
            // Back can close the dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Offset 0 asks for the first page.
            RESTClient.getREST_CLIENT().getRekeningLists(0, new Callback<ResponseRekeningLists>() {
                @Override
                public void success(ResponseRekeningLists responseRekeningLists, Response response) {
                    Log.d("Access Success ", responseRekeningLists.getMsg());
                    // Only a response whose msg is exactly "daftar rekening" updates the list and
                    // the load-more label; any other msg just closes the dialog.
                    if (responseRekeningLists.getMsg().equals("daftar rekening")) {
                        modelDaftarRekening = responseRekeningLists.getResponse();
                        if (modelDaftarRekening != null)
                            adapter.setList(modelDaftarRekening.getItems());

                        // An empty "more" marks the last page, so the label stays hidden;
                        // otherwise its url is kept for the next load-more tap.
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
                    // A user who left the screen meanwhile gets no toast: there is no activity for it.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Check your connection", Toast.LENGTH_LONG).show();
                }
            });
        }

        // Puts a 20dp refresh icon to the right of the load-more text, 20 pixels away from it.
        tv_loadMore.setCompoundDrawables(null, null, getIcon(CommunityMaterial.Icon.cmd_refresh), null);
        tv_loadMore.setCompoundDrawablePadding(20);

        tv_loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendJSONRequestMoreItemListView(url_more);
            }
        });

        fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored access token means no one is signed in, so the user is asked to
                // sign in before reporting.
                if (UserLogState.getAccessToken(getActivity()).length() == 0) {
                    buildAlertMsgLogIn();
                } else {
                    Intent i = new Intent(getActivity(), ActivityLapor.class);
                    startActivity(i);
                }
            }
        });

        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Runs a search from the given offset; every caller here passes 0. With a total above zero,
     * the results replace the shared model and the shown list. With zero, the list stays as it was
     * and a toast names the query. The load-more label is hidden at the start and this method
     * never shows it again, so search results have no next-page link.
     */
    private void SendJSONRequestSearch(String query, int offset) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        tv_loadMore.setVisibility(View.INVISIBLE);

        RESTClient.getREST_CLIENT().search(query, offset, new Callback<ResponseRekeningLists>() {
            @Override
            public void success(ResponseRekeningLists responseRekeningLists, Response response) {
                Log.d("Access success, msg ", responseRekeningLists.getMsg());

                if (responseRekeningLists.getResponse().getTotal() > 0) {
                    modelDaftarRekening = responseRekeningLists.getResponse();
                    rekeningListCoba.clear();
                    adapter.setList(modelDaftarRekening.getItems());
                    progressDialog.dismiss();
                } else {
                    // getActivity is null once the fragment has left its activity, and the toast
                    // is skipped then.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Tidak ada hasil pencarian dengan kata kunci : " + query, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Check your connection", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads the next page of the plain list and appends it to the items already shown. The offset
     * comes from the "more" url. For a url ending in "/20", the backward loop collects "02",
     * reverse turns it into "20", and 20 is sent. A url with no slash is read whole, and a last
     * segment that isn't an integer makes Integer.valueOf throw NumberFormatException.
     */
    private void SendJSONRequestMoreItemListView(String url) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Silahkan tunggu...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        StringBuffer sb_countFetched = new StringBuffer("");
        final char SLASH = '/';

        // The offset is the last path segment of the "more" url
        for (int i = url.length(); i > 0 && url.charAt(i - 1) != SLASH; i--) {
            sb_countFetched.append(url.charAt(i - 1));
        }

        sb_countFetched.reverse();

        int countFetched = Integer.valueOf(sb_countFetched.toString());

        Log.d("Count ", sb_countFetched.toString());

        RESTClient.getREST_CLIENT().getRekeningLists(countFetched, new Callback<ResponseRekeningLists>() {
            @Override
            public void success(ResponseRekeningLists responseRekeningLists, Response response) {
                // New items are added to the shared model's own list, so the adapter receives the
                // old items followed by the new page.
                if (responseRekeningLists.getMsg().equals("daftar rekening")) {
                    Log.d("Size fetched data ", String.valueOf(modelDaftarRekening.getItems().size()));
                    for (int i = 0; i < responseRekeningLists.getResponse().getItems().size(); i++) {
                        modelDaftarRekening.getItems().add(responseRekeningLists.getResponse().getItems().get(i));
                    }
                }
                // Runs whatever the msg was, handing the adapter the shared list again.
                adapter.setList(modelDaftarRekening.getItems());

                // The same rule applies: an empty "more", or no response at all, marks the last page.
                if (responseRekeningLists.getResponse() == null || responseRekeningLists.getResponse().getMore().equals("")) {
                    tv_loadMore.setVisibility(View.INVISIBLE);
                } else {
                    Log.d("More url ", responseRekeningLists.getResponse().getMore());
                    url_more = responseRekeningLists.getResponse().getMore();
                    tv_loadMore.setVisibility(View.VISIBLE);
                }
                progressDialog.dismiss();

            }

            @Override
            public void failure(RetrofitError error) {
                // Logs the underlying cause of the Retrofit error for debugging.
                Log.e("Access Failed ", String.valueOf(error.getCause()));
                progressDialog.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Check your connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Whitespace-only text counts as empty: "  " trims to "", of length 0.
     */
    private boolean isEmptyEditText(EditText editText) {
        return editText.getText().toString().trim().length() <= 0;
    }

    private Drawable getIcon(CommunityMaterial.Icon icon) {
        // Black 20dp icon from the Community Material font, used for the load-more label.
        return new IconicsDrawable(getActivity(), icon).color(Color.BLACK).sizeDp(20);
    }

    /**
     * Sign-in prompt. setCancelable(false) stops back or an outside tap from closing it, so the
     * user must choose Ya, which opens ActivitySignIn, or Tidak, which just closes it.
     */
    private void buildAlertMsgLogIn() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Anda harus login terlebih dahulu, login sekarang?")
                .setCancelable(false)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id){
                        Intent i = new Intent(getActivity(), ActivitySignIn.class);
                        startActivity(i);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id){
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Of the rewarded ad callbacks, only onRewardedVideoAdClosed acts. This one and the rest are
     * empty, so a reward, a completed video or a failed load changes nothing here.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The next ad is requested before navigating so a later item tap can show it once it has
        // loaded. The detail screen opens whether or not the video was watched to the end.
        loadRewardedVideoAd();
        gotoDetailRekening();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // The ad follows the fragment's lifecycle: it is resumed here, paused in onPause and
        // destroyed in onDestroy.
        mRewardedVideoAd.resume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(getActivity());
        super.onDestroy();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    /**
     * Opens ActivityDetailRekening with the tapped account number under "no_rek", and does nothing
     * if no item has been tapped yet.
     */
    private void gotoDetailRekening() {
        if (modelRekeningPenipu != null) {
            Bundle bundle = new Bundle();
            bundle.putString("no_rek", modelRekeningPenipu.getRekening());
            Intent intent = new Intent(getActivity(), ActivityDetailRekening.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void OnItemClick(RekeningViewHolder rekeningViewHolder, int position, ModelRekeningPenipu modelRekeningPenipu) {
        // Stored first, because the ad-closed callback reads it later to open this item's detail.
        this.modelRekeningPenipu = modelRekeningPenipu;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            gotoDetailRekening();
        }
    }
}
