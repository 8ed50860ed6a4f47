package ice.storm;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The engine that the pilots run in; it hands work to the AWT event thread.
 */
public class Storm {

    /**
     * Runs r on the AWT event thread, delay milliseconds later (0: as soon as the queue gets to
     * it), never on the calling thread.
     */
    public void runOnEventThreadLater(final Runnable r, int delay) {
        if (delay <= 0) {
            EventQueue.invokeLater(r);
            return;
        }
        Timer timer = new Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }
}
