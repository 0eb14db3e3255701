/*
 * Row-tap callback from ListRekeningAdapter, given the holder, list index and bound model.
 */
package bralatia.com.adapter;

import bralatia.com.model.ModelRekeningPenipu;

public interface RekeningAdapterInterface {
    public void OnItemClick(RekeningViewHolder rekeningViewHolder, int position, ModelRekeningPenipu modelRekeningPenipu);
}
