package com.calvilia.pro.shop.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calvilia.pro.MainActivity;
import com.calvilia.pro.R;
import com.calvilia.pro.stub.StandInServer;
import com.calvilia.pro.testing.ShopTestSupport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The steps the cart and order tests share: the cart tab, its rows, the checkout. */
final class CartSteps {

    /**
     * Only static steps; never instantiated.
     */
    private CartSteps() {
    }

    /** Switches to the cart tab (logged in) and waits until its list has come from the server. */
    static Activity openCart(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
        // The third child of the bottom bar is the cart tab; its screen runs inside MainActivity's
        // LocalActivityManager, hence the lookup of the current activity.
        Activity cart = main.getLocalActivityManager().getCurrentActivity();
        GridView recommended = (GridView) cart.findViewById(R.id.rv_list_good_goods);
        // The recommendations grid gets its adapter only once the server has answered.
        ShopTestSupport.idleUntil(() -> recommended.getAdapter() != null);
        return cart;
    }

    /** The shown views with the id, in layout order (e.g. one check box per cart line). */
    static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        // A hidden view hides its whole subtree, so the search stops there and the indices count
        // only what the user sees.
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Taps the n-th shown view with the id. */
    static void tap(View root, int id, int n) {
        // n counts only shown views, in layout order; an n out of range throws
        // IndexOutOfBoundsException.
        shown(root, id).get(n).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the screens started so far, so that the next check sees only what comes after. */
    static void forgetStarted(Activity any) {
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        while (shadowOf(any).getNextStartedActivity() != null) {
            // drained
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * From the cart tab, selects every line and checks out: the confirm-order screen, once its quote
     * has come.
     */
    static MyOrderActivity checkOutAll(MainActivity main) {
        Activity cart = openCart(main);
        View screen = cart.getWindow().getDecorView();
        ShopTestSupport.tap(screen, R.id.ivSelectAll);
        ShopTestSupport.tap(screen, R.id.commit_order);
        // The confirm-order screen is ready only once its quote is in, hence quoted.
        return quoted(ShopTestSupport.next(cart));
    }

    /** Waits until the confirm-order screen shows the server's quote. */
    static MyOrderActivity quoted(MyOrderActivity order) {
        // tv_send_type stays empty until the quote has come from the server.
        ShopTestSupport.idleUntil(() -> !text(order, R.id.tv_send_type).isEmpty());
        return order;
    }

    /** A cart line for the user (of the combination attrId, "0" for none), put straight into the server's state. */
    static void addCartLine(String uid, String gid, String attrId, String num) throws Exception {
        StandInServer.start().state().add("cart", "c_id",
                new JSONObject().put("uid", uid).put("c_goodsid", gid).put("c_attr_id", attrId).put("num", num));
    }

    /** Sets the stock of a goods' combination (goods_attrs) in the server's state. */
    static void setStock(String attrId, String num) throws Exception {
        StandInServer.start().state().first("goods_attrs", "goods_attr_id", attrId).put("goods_num", num);
    }
}
