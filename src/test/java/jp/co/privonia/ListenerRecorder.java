/*
 * Serves as the InvocationHandler of dynamic proxies, so one recorder can pose as any listener
 * interface.
 */
package jp.co.privonia;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the calls to a mediation listener in order: the method name, with an int argument after
 * it. A View argument, the loaded banner, is kept in view.
 */
public class ListenerRecorder implements InvocationHandler {

	public final List<String> calls = new ArrayList<>();
	public View view;

	/**
	 * Every proxy made here feeds this same recorder, so their calls land in one shared list.
	 */
	public <T> T listener(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (args != null && args[0] instanceof View) {
			view = (View) args[0];
		}
		// For example, onAdFailedToLoad(1) is stored as "onAdFailedToLoad 1"; a call with no
		// arguments gets null args and stores the bare name.
		calls.add(method.getName() + (args != null && args[0] instanceof Integer ? " " + args[0] : ""));
		return null;
	}
}
