package com.cyvotor.context;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

import testsupport.Platform;

public class AppContextTest {
	@Test
	public void initTitleStartsTheAutoStartXletAndCountsIt() throws Exception {
		Platform.command(1);
		assertEquals(0, Platform.command(4));
		Platform.command(5, "1", "0", "00001");
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(AppContext.getInstance().getAppState(1, 1) == 0);
			}
		}, 10000);
		assertEquals(1, Platform.command(4));
		Platform.command(1);
		assertEquals(0, Platform.command(4));
	}
}
