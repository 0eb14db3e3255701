/*
 * Binds the account list to a RecyclerView and puts one banner ad at adapter position 2, pushing
 * later items down by one. getItemCount adds that extra slot only when the list has at least two
 * items, and onBindViewHolder maps each adapter position back to a list index before binding.
 * Every row inflates the same layout, which holds both an item container and an ad container, and
 * binding chooses which one shows. setList swaps in new data and redraws, and setItemInterface
 * registers the tap callback, which receives the list index rather than the adapter position.
 */
package bralatia.com.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import bralatia.com.cekrekening.R;
import bralatia.com.helper.ImageDownloaderTask;
import bralatia.com.model.ModelRekeningPenipu;

public class ListRekeningAdapter extends RecyclerView.Adapter<RekeningViewHolder>{

	private LayoutInflater layoutInflater;
	private Context context;

	private List<ModelRekeningPenipu> list = new ArrayList<>();
	private RekeningAdapterInterface itemInterface;
	private View convertView ;
	/**
	 * Adapter position of the ad slot; both the extra count in getItemCount and the index shift in
	 * onBindViewHolder depend on it.
	 */
	private int ads_position = 2;
	@NonNull
	@Override
	public RekeningViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType){
		// Kept for building AdView instances during binding, so it is only set once a holder has
		// been created.
		context = parent.getContext();
		layoutInflater = LayoutInflater.from(parent.getContext());
		convertView = layoutInflater.inflate(R.layout.custom_listview_rekening, null);
		return new RekeningViewHolder(convertView);
	}

	@Override
	public void onBindViewHolder (@NonNull final RekeningViewHolder holder, int position){
		// Tested before the shift below, so it compares the raw adapter position.
		final boolean showAds = position == ads_position;
		//bridge berapa product sebelum ads di tampilkan
		if(position > ads_position){
			// Example with five items: the count is 6, positions 0 and 1 bind list items 0 and 1,
			// position 2 is the ad, and positions 3 to 5 bind list items 2 to 4.
			position --;
		}
		//Jika posisi bukan posiasi ads maka tampilkan item
		if(!showAds){
			final ModelRekeningPenipu modelRekeningPenipu = list.get(position);
			holder.namaPemilik.setText(modelRekeningPenipu.getPemilik());
			holder.namaBank.setText(modelRekeningPenipu.getBank());
			holder.noRek.setText(modelRekeningPenipu.getRekening());
			if(holder.imageView != null){
				// A new download task is started on every bind, with the item's image value as its
				// argument.
				new ImageDownloaderTask(holder.imageView).execute(modelRekeningPenipu.getImage());
			}
			if(itemInterface != null){
				// Captures the shifted list index, so the callback gets a position in the list,
				// not in the adapter.
				final int i = position;
				holder.rl_container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemInterface.OnItemClick(holder, i, modelRekeningPenipu);
					}
				});
			}
			holder.rl_container.setVisibility(View.VISIBLE);
			holder.ll_ads.setVisibility(View.GONE);
		}else{
			//Tampilkan ads untuk posisi 2
			holder.rl_container.setVisibility(View.GONE);
			// The ad container stays hidden until the listener below reports a loaded ad.
			holder.ll_ads.setVisibility(View.GONE);
			// An empty container means this holder has no AdView yet; a recycled holder that
			// already has one only reloads it, and the listener attached at creation shows the
			// container again once the new ad loads.
			if(holder.ll_ads.getChildCount() == 0){
				final AdView adView = new AdView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				adView.setLayoutParams(lp);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.loadAd(new AdRequest.Builder().build());
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						holder.ll_ads.setVisibility(View.VISIBLE);
					}
				});
				holder.ll_ads.addView(adView);
			}else {
				View view = holder.ll_ads.getChildAt(0);
				if(view instanceof AdView){
					AdView adView = (AdView) view;
					adView.loadAd(new AdRequest.Builder().build());
				}
			}
		}
	}

	public void setItemInterface(RekeningAdapterInterface itemInterface){
		this.itemInterface = itemInterface;
	}

	public void setList(List<ModelRekeningPenipu> list){
		this.list = list;
		notifyDataSetChanged();
	}
	@Override
	public int getItemCount(){
		//Tambah lebar list products untuk ads
		//Hitung ads sebagai 1 items
		if(list.size() >= ads_position){
			// Example: two items give a count of 3, the third slot being the ad; one item gives 1,
			// so position 2 never exists and no ad appears.
			return list.size() + 1;
		}
		return list.size();
	}
}
