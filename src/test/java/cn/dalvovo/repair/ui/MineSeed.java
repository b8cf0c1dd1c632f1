package cn.dalvovo.repair.ui;

import static org.junit.Assert.fail;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Consumer;

import cn.dalvovo.repair.TestServer;
import cn.dalvovo.repair.bean.CodeInfo;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.CarServer;
import tan.data.Abs;
import tan.data.NetRequest;
import tan.data.api.Api;

/** Setup for the Mine-tab and award tests: a logged-in user, and data made through the app's own requests. */
final class MineSeed {
	static final String TEL = Accounts.PHONE;
	static final NetRequest NET = Api.get(NetRequest.class);

	private MineSeed() {
	}

	/** The server back to its seed, and a user logged in as LoginUI leaves it. */
	static CarServer login() {
		CarServer server = TestServer.start();
		Accounts.loggedIn(server);
		return server;
	}

	/** Runs one of the app's requests and returns its reply. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static Abs call(Consumer<Callback> request) {
		final Abs[] reply = new Abs[1];
		request.accept(new Callback<Abs>() {
			@Override
			public void success(Abs abs, Response response) {
				reply[0] = abs;
			}

			@Override
			public void failure(RetrofitError error) {
				fail(String.valueOf(error));
			}
		});
		TestServer.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** A code exchanged (10100): the user's newest coupon number. */
	@SuppressWarnings("unchecked")
	static String exchange(String code) {
		call(cb -> NET.getExchange(TEL, code, cb));
		return ((java.util.List<CodeInfo>) call(cb -> NET.getAwardCode(TEL, 1, 10, -1, 0, cb)).getData()).get(0).No;
	}

	/** A paint request quoted by the shops, ordered at C1001 and paid: its order number. */
	static String paidOrder(CarServer server) {
		String no = String.valueOf(call(cb -> NET.sendPaint("131", TEL, "", TEL, "1", "奥迪A4L", "", "", "中关村大街27号", "116.3164",
				"39.9836", "1003", "钣金喷漆", "", "", "0", "", "0", "", "", cb)).getData());
		call(cb -> NET.submitOrder(no, "C1001", cb));
		server.pay(no);
		return no;
	}

	/** The list's adapter once it holds rows (a RefreshListView wraps it with its header). */
	static ListAdapter rows(ListView list) {
		TestServer.waitFor(() -> wrapped(list) != null && wrapped(list).getCount() > 0);
		return wrapped(list);
	}

	private static ListAdapter wrapped(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
