/*
 * Bottom dialog for picking a diamond recharge product. onCreate reads the source type and the
 * diamond balance from its arguments. onViewCreated sets up a two-column grid, writes the balance
 * into the title and asks the presenter for products. The presenter replies through showProducts,
 * or through closeDialog on error. A tapped product is handed to rechargeListener.
 */
package vchat.video.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kevin.core.app.KlCore
import vchat.common.entity.ProductInfo
import vchat.common.mvp.BottomFragmentDialog
import vchat.video.R
import vchat.video.contract.RechargeDiamondsDialogContract

/**
 * 充值钻石
 */
class
RechargeDiamondsDialog : BottomFragmentDialog<RechargeDiamondsDialogPresenter>(), RechargeDiamondsDialogContract.View {
    // Sent to the presenter as the product list's from_type; it stays 0 when the argument is
    // missing.
    private var fromType: Int = 0
    // The balance shown in the title; it is 0 when KEY_DIAMONDS is absent.
    private var diamonds: Long = 0
    private val adapter = Adapter()
    // Set by the caller; when it is null, a tap still dismisses the dialog but reports nothing.
    var rechargeListener: IRecharge? = null

    //选中项目
    interface IRecharge {
        fun onProductSelected(productInfo: ProductInfo)
    }

    override fun closeDialog() {
        dismiss()
    }

    override fun createPresenter(): RechargeDiamondsDialogPresenter {
        return RechargeDiamondsDialogPresenter()
    }

    override fun showProducts(products: List<ProductInfo>?) {
        // A null list leaves the grid's current contents unchanged.
        products ?: return
        val size = products.size
        // Caps the grid at four items, two rows of two: six products show the first four, and
        // three products show all three.
        adapter.setNewData(products.subList(0, if (size > 4) 4 else size))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            fromType = getInt("from")
            diamonds = getLong("KEY_DIAMONDS")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.video_live_diamond_recharge_dialog, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        val title = view.findViewById<TextView>(R.id.title)
        val format = KlCore.getContext().getString(R.string.my_diamonds)
        // The balance is inserted into the my_diamonds format string with String.format.
        title.text = format.format(diamonds)

        view.findViewById<ImageView>(R.id.arrow).setOnClickListener {
            dismiss()
        }
        // The adapter is already attached at this point, so the presenter's reply can fill it.
        presenter.loadProducts(fromType)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectPosition(position)
            adapter.notifyDataSetChanged()
            dismiss()
            // The product is read from the adapter's data after dismiss() and then passed to the
            // listener.
            val productInfo = adapter.data[position]
            rechargeListener?.onProductSelected(productInfo)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class Adapter : BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.video_live_show_diamond_item) {
        override fun convert(helper: BaseViewHolder, item: ProductInfo) {
            val tvDiamond = helper.getView<TextView>(R.id.tv_diamond)
            val tvPrice = helper.getView<TextView>(R.id.price)
            val cl = helper.getView<ConstraintLayout>(R.id.content_layout)
            tvDiamond.text = item.diamond.toString()
            tvPrice.text = "$ ${item.real_price.toInt()}"
        }

        fun selectPosition(position: Int) {
        }
    }

}
