/*
 * Binds each CommonCleanBean to one row showing its name and a state text chosen from curState.
 * The page replaces items as a whole and the adapter redraws every row.
 */
package com.vallaria.mhdd.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallaria.mhdd.R
import com.vallaria.mhdd.bean.CommonCleanBean

/** The rows of the network clean pages: a name and its state (waiting, running, done). */
class NetworkSpeedAccelerateAdapter : RecyclerView.Adapter<NetworkSpeedAccelerateAdapter.Holder>() {

    var items: List<CommonCleanBean> = emptyList()
        set(value) {
            field = value
            // Any assignment redraws all rows, even the same list again; changing a bean inside
            // the list shows only after the next assignment or notify.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
        val state: TextView = view.findViewById(R.id.tv_state)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_network_speed_accelerate, parent, false)
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = items[position]
        holder.name.text = bean.name
        holder.state.setText(
            when (bean.curState) {
                1 -> R.string.network_state_running
                2 -> R.string.network_state_done
                else -> R.string.network_state_waiting
            }
        )
    }

    override fun getItemCount() = items.size
}
