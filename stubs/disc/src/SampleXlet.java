/*
 * SAMPLE DISC APPLICATION, standing in for a disc's xlet: it exists to exercise the platform.
 * The build puts it into stubs/disc/BDMV/JAR/00000.jar (title 1 of stubs/disc/disc.txt starts it).
 * It logs its lifecycle calls, shows an HScene with a focusable HAVi button and painted text,
 * logs the keys it receives (DVB user events and AWT keys) and starts playlist 00001, logging
 * the player's events. Every line it prints starts with "SampleXlet: ".
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.Player;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HTextButton;

public class SampleXlet extends Component implements Xlet, UserEventListener, KeyListener, ControllerListener {
    private HScene scene;
    private HTextButton button;
    private Player player;

    private static void log(String s) {
        System.out.println("SampleXlet: " + s);
    }

    public void initXlet(XletContext context) {
        log("initXlet");
        scene = HSceneFactory.getInstance().getDefaultHScene();
        button = new HTextButton("Play", 100, 200, 200, 60);
        scene.add(button);
        setBounds(100, 100, 800, 60);
        scene.add(this);
        button.addKeyListener(this);
        UserEventRepository keys = new UserEventRepository("sample");
        keys.addAllNumericKeys();
        keys.addAllArrowKeys();
        keys.addAllColourKeys();
        EventManager.getInstance().addUserEventListener(this, keys);
    }

    public void startXlet() {
        log("startXlet");
        scene.setVisible(true);
        button.requestFocus();
        try {
            player = Manager.createPlayer(new URL("bd://1.PLAYLIST:00001"));
            player.addControllerListener(this);
            player.start();
        } catch (Exception e) {
            log("player " + e);
        }
    }

    public void pauseXlet() {
        log("pauseXlet");
        scene.setVisible(false);
    }

    public void destroyXlet(boolean unconditional) {
        log("destroyXlet");
        EventManager.getInstance().removeUserEventListener(this);
        if (player != null)
            player.close();
        HSceneFactory.getInstance().dispose(scene);
    }

    public void paint(Graphics g) {
        g.setColor(Color.white);
        g.drawString("Sample disc application: keys 0-9, arrows, colours", 0, 40);
    }

    public void userEventReceived(UserEvent e) {
        if (e.getType() == KeyEvent.KEY_PRESSED)
            log("key " + e.getCode());
    }

    public void keyPressed(KeyEvent e) {
        log("AWT key " + e.getKeyCode());
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void controllerUpdate(ControllerEvent e) {
        log("player " + e.getClass().getName() + ", state " + player.getState());
    }
}
