/*
 * Tests BDJCFacade's platform commands end to end through Platform.command and Platform.await. It
 * covers boot, stopping and ending titles, pause and resume, reset, keys, mouse input, BD+ status,
 * engine player events, VFS state, proxies, the image cache and certificate loading. Several tests
 * change the running title, so they finish with Platform.startTestXlet to leave the test xlet
 * running for the next test.
 */
package com.cl.bdj.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cl.bdj.helper.BDJVFSHelper;
import com.cl.bdj.security.BDJSecurityManager;
import com.cyvotor.context.AppContext;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;

import org.bluray.bdplus.Status;
import org.bluray.bdplus.StatusListener;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HContainer;
import org.havi.ui.HScreen;
import org.junit.Test;

import testsupport.EngineLog;
import testsupport.Platform;
import testsupport.TestCerts;
import testsupport.TestXlet;

public class BDJCFacadeTest {
	/**
	 * Builds a poll for Platform.await that is true once app org/app of AppContext reaches the
	 * given state.
	 */
	private static Callable state(final int org, final int app, final int state) {
		return new Callable() {
			public Object call() {
				return Boolean.valueOf(AppContext.getInstance().getAppState(org, app) == state);
			}
		};
	}

	@Test
	public void bootCreatesTheRootFrameAndInstallsThePlatform() {
		// Boot sets the root scene to 1920 by 1080, the storage root for 2 to "/APDA" and the
		// screen aspect ratio to 16:9, and it installs BDJSecurityManager.
		Platform.boot();
		assertEquals(new Dimension(1920, 1080), BDRootScene.getInstance().getSize());
		assertEquals("/APDA", BDJVFSHelper.getInstance().getStorageRoot(2));
		assertEquals(new Dimension(16, 9), HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getScreenAspectRatio());
		assertTrue(System.getSecurityManager() instanceof BDJSecurityManager);
	}

	@Test
	public void stopEndsTheBoundAppsAndTheVideo() throws Exception {
		// Waits until app 1/1 reaches state 0 and video is active. Then, after command 2, command
		// 4 must return 0 and the log must show video deactivated.
		Platform.command(1);
		Platform.command(5, "1", "0", "00001");
		Platform.await(state(1, 1, 0), 10000);
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(AppContext.getInstance().isVideoActive());
			}
		}, 10000);
		long mark = EngineLog.mark();
		Platform.command(2);
		assertEquals(0, Platform.command(4));
		assertTrue(EngineLog.since(mark).contains("Media.pActivateVideo(false, false)"));
		Platform.startTestXlet();
	}

	@Test
	public void exitTitleEndsTheTitleBoundApps() throws Exception {
		Platform.startTestXlet();
		// Command 3 destroys TestXlet and leaves app 1/2 in state 2.
		Platform.command(3);
		assertTrue(TestXlet.destroyed);
		assertEquals(2, AppContext.getInstance().getAppState(1, 2));
		Platform.startTestXlet();
	}

	@Test
	public void pauseAndResumeTheRunningApps() throws Exception {
		Platform.startTestXlet();
		// Command 10 takes app 1/2 to state 3 with TestXlet not started; command 13 brings it back
		// to state 0 and started.
		Platform.command(10);
		Platform.await(state(1, 2, 3), 5000);
		assertFalse(TestXlet.started);
		Platform.command(13);
		Platform.await(state(1, 2, 0), 5000);
		Platform.await(new Callable() {
			public Object call() {
				return Boolean.valueOf(TestXlet.started);
			}
		}, 5000);
	}

	@Test
	public void resetForgetsTheTitle() throws Exception {
		Platform.startTestXlet();
		// Command 12 clears the current title to -1; starting the test xlet makes it 1 again.
		Platform.command(12);
		assertEquals(-1, AppContext.getInstance().getCurrentTitle());
		Platform.startTestXlet();
		assertEquals(1, AppContext.getInstance().getCurrentTitle());
	}

	@Test
	public void keyReachesAUserEventListenerOfTheXlet() throws Exception {
		final ArrayList got = new ArrayList();
		final UserEventListener l = new UserEventListener() {
			public void userEventReceived(UserEvent e) {
				got.add(e);
			}
		};
		Platform.inXlet(new Callable() {
			public Object call() {
				// The listener is registered inside the xlet context and removed in the finally
				// block, so later tests get no key events through it.
				UserEventRepository keys = new UserEventRepository("test");
				keys.addAllNumericKeys();
				EventManager.getInstance().addUserEventListener(l, keys);
				return null;
			}
		});
		try {
			// A key-down of '7' with modifier 1 must arrive as KEY_PRESSED with the same code and
			// modifiers.
			assertEquals(0, Platform.command(11, "KEYDOWN", "7", "1", "0"));
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(got.size() > 0);
				}
			}, 5000);
			UserEvent e = (UserEvent) got.get(0);
			assertEquals(UserEvent.KEY_PRESSED, e.getType());
			assertEquals('7', e.getCode());
			assertEquals(1, e.getModifiers());
		} finally {
			Platform.inXlet(new Callable() {
				public Object call() {
					EventManager.getInstance().removeUserEventListener(l);
					return null;
				}
			});
		}
	}

	@Test
	public void mouseInputIsTakenOnlyOnceAnAppAddedAMouseListener() throws Exception {
		Platform.command(1);
		Platform.command(5, "1", "0", "00001");
		Platform.await(state(1, 1, 0), 10000);
		// Mouse moves return -1 until some HContainer has a mouse listener, and 0 afterwards. The
		// 0 survives command 5 alone, but commands 1 and 5 together bring back -1.
		assertEquals(-1, Platform.command(11, "MOUSE MOVE", "", "10", "10"));
		new HContainer().addMouseListener(new MouseAdapter() {
		});
		assertEquals(0, Platform.command(11, "MOUSE MOVE", "", "10", "10"));
		Platform.command(5, "1", "0", "00001");
		assertEquals(0, Platform.command(11, "MOUSE MOVE", "", "10", "10"));
		Platform.command(1);
		Platform.command(5, "1", "0", "00001");
		assertEquals(-1, Platform.command(11, "MOUSE MOVE", "", "10", "10"));
		Platform.await(state(1, 1, 0), 10000);
		Platform.startTestXlet();
	}

	@Test
	public void bdPlusStatusReachesTheXletsStatusListeners() throws Exception {
		// A one-element array lets the anonymous listener store the status; -1 cannot be mistaken
		// for the awaited 3.
		final int[] got = { -1 };
		final StatusListener l = new StatusListener() {
			public void receive(int status) {
				got[0] = status;
			}
		};
		Platform.inXlet(new Callable() {
			public Object call() {
				Status.getInstance().addListener(l);
				return null;
			}
		});
		try {
			// Command 8 with "3" must reach the listener as status 3.
			Platform.command(8, "3");
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(got[0] == 3);
				}
			}, 5000);
		} finally {
			Platform.inXlet(new Callable() {
				public Object call() {
					Status.getInstance().removeListener(l);
					return null;
				}
			});
		}
	}

	@Test
	public void engineEventsReachTheXletsPlayers() throws Exception {
		final ArrayList got = new ArrayList();
		final ControllerListener l = new ControllerListener() {
			public void controllerUpdate(ControllerEvent e) {
				// Only a PrefetchCompleteEvent and a RateChangeEvent at rate 2.0 are kept, so the
				// size reaches 1 after prefetch and 2 once the command with "2000" arrives as rate
				// 2.0.
				if (e instanceof PrefetchCompleteEvent || e instanceof RateChangeEvent && ((RateChangeEvent) e).getRate() == 2.0f)
					got.add(e);
			}
		};
		final Player p = (Player) Platform.inXlet(new Callable() {
			public Object call() throws Exception {
				Player p = Manager.createPlayer(new URL("bd://1.PLAYLIST:00001"));
				p.addControllerListener(l);
				p.prefetch();
				return p;
			}
		});
		try {
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(got.size() == 1);
				}
			}, 5000);
			Platform.command(15, "25", "2000", "0");
			Platform.await(new Callable() {
				public Object call() {
					return Boolean.valueOf(got.size() == 2);
				}
			}, 5000);
		} finally {
			Platform.inXlet(new Callable() {
				public Object call() {
					p.close();
					return null;
				}
			});
		}
	}

	@Test
	public void vfsStateIsSetAndAStableStateRefreshesTheServices() throws Exception {
		// SIManager is created first; after VFS state 2, state 1 must trigger
		// Title.pGetTitleCountFromC in the log.
		javax.tv.service.SIManager.createInstance();
		Platform.command(16, "2");
		assertEquals(2, BDJVFSHelper.getInstance().getVFSState());
		long mark = EngineLog.mark();
		Platform.command(16, "1");
		assertEquals(1, BDJVFSHelper.getInstance().getVFSState());
		EngineLog.await(mark, "Title.pGetTitleCountFromC", 5000);
	}

	@Test
	public void proxiesBecomeSystemProperties() {
		// Each command sets a host and port pair; the properties are cleared afterwards so that no
		// other test connects through them.
		Platform.command(17, "http.example", "8080");
		Platform.command(18, "https.example", "8443");
		Platform.command(19, "socks.example", "1080");
		assertEquals("http.example:8080", System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
		assertEquals("https.example:8443", System.getProperty("https.proxyHost") + ":" + System.getProperty("https.proxyPort"));
		assertEquals("socks.example:1080", System.getProperty("socksProxyHost") + ":" + System.getProperty("socksProxyPort"));
		String[] keys = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "socksProxyHost", "socksProxyPort" };
		for (int i = 0; i < keys.length; i++)
			System.clearProperty(keys[i]);
	}

	@Test
	public void networkResetClearsTheImageCacheWhenNoAppRuns() throws Exception {
		// After command 1 the toolkit returns the same image for the same path; command 20 clears
		// that cache, so a new image comes back.
		Platform.command(1);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image image = tk.getImage("target/no-such-image.png");
		assertSame(image, tk.getImage("target/no-such-image.png"));
		Platform.command(20);
		assertNotSame(image, tk.getImage("target/no-such-image.png"));
		Platform.startTestXlet();
	}

	@Test
	public void loadCertificateFileReturnsTheDiscRootCertificate() throws Exception {
		// A certificate written as app.discroot.crt comes back first from loadCertificateFile;
		// once deleted, the result is a zero-length array.
		TestCerts.make();
		File dir = new File("target/bdj-storage/certificate");
		File file = new File(dir, "app.discroot.crt");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(TestCerts.cert.getEncoded());
		out.close();
		try {
			assertEquals(TestCerts.cert, BDJCFacade.loadCertificateFile()[0]);
		} finally {
			file.delete();
		}
		assertEquals(0, BDJCFacade.loadCertificateFile().length);
	}
}
