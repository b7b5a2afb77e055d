import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the editor on the event thread as a user would, and answers the dialogs that it opens.
 */
final class Ui {
    interface Job {
        void run() throws Exception;
    }

    static void run(Job job) throws Exception {
        try {
            // invokeAndWait blocks until the job ends. A checked exception is wrapped here and
            // unwrapped below.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    job.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        } catch (InvocationTargetException e) {
            // A failed assertion comes back as itself rather than wrapped in
            // InvocationTargetException.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    static EditorFrame frame() throws Exception {
        // A lambda cannot assign a local, so the frame is passed out through an array.
        EditorFrame[] frame = new EditorFrame[1];
        run(() -> frame[0] = new EditorFrame());
        return frame[0];
    }

    /** Presses the button or menu item whose action command is the given label. */
    static void command(EditorFrame frame, String label) {
        // This skips the menu, so the label must match the action command exactly.
        frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, label));
    }

    static void mouse(EditArea area, int id, int button, int x, int y) {
        area.dispatchEvent(new MouseEvent(area, id, System.currentTimeMillis(), 0, x, y, 1,
                false, button));
    }

    static void delete(EditArea area) {
        // keyPressed is called directly, so the area does not need keyboard focus.
        area.keyPressed(new KeyEvent(area, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
    }

    /** Writes a texture sheet one row high: a 32-pixel cell of each colour, the image width wide. */
    static File sheet(File file, int width, Color... cells) throws Exception {
        // The sheet is 32 pixels high. Cells beyond the width are clipped, and pixels with no cell
        // stay black.
        BufferedImage img = new BufferedImage(width, 32, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        for (int i = 0; i < cells.length; i++) {
            g.setColor(cells[i]);
            g.fillRect(i * 32, 0, 32, 32);
        }
        ImageIO.write(img, "png", file);
        return file;
    }

    /**
     * Starts the job on the event thread and gives each dialog that it opens the next answer: a
     * String is typed into an input dialog, a File is approved in a file chooser (null cancels
     * it), anything else is the option chosen. Returns the messages of the option dialogs.
     */
    static List<Object> answering(Job job, Object... answers) throws Exception {
        List<Object> messages = new ArrayList<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater is used because the job blocks while a modal dialog is open. This thread
        // must stay free to answer it.
        SwingUtilities.invokeLater(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                done.countDown();
            }
        });
        for (Object answer : answers) {
            JComponent[] dialog = new JComponent[1];
            // The dialog is polled every 25 ms for up to 400 tries, about ten seconds.
            for (int tries = 0; dialog[0] == null; tries++) {
                if (tries == 400) throw new AssertionError("no dialog opened for " + answer);
                Thread.sleep(25);
                run(() -> dialog[0] = open());
            }
            run(() -> {
                if (dialog[0] instanceof JFileChooser) {
                    JFileChooser chooser = (JFileChooser) dialog[0];
                    if (answer == null) chooser.cancelSelection();
                    else {
                        chooser.setSelectedFile((File) answer);
                        chooser.approveSelection();
                    }
                } else {
                    JOptionPane pane = (JOptionPane) dialog[0];
                    messages.add(pane.getMessage());
                    if (answer instanceof String) {
                        pane.setInputValue(answer);
                        pane.setValue(JOptionPane.OK_OPTION);
                    } else pane.setValue(answer);
                }
            });
            while (dialog[0].isShowing()) Thread.sleep(10);
        }
        // If the job has not ended, a dialog opened that had no answer.
        if (!done.await(10, TimeUnit.SECONDS)) throw new AssertionError("a dialog is still open");
        run(() -> { }); // lets the layout queued by the job run
        if (failure.get() instanceof Error) throw (Error) failure.get();
        if (failure.get() != null) throw (Exception) failure.get();
        return messages;
    }

    private static JComponent open() {
        for (Window w : Window.getWindows()) {
            JComponent found = find(w);
            if (found != null) return found;
        }
        return null;
    }

    private static JComponent find(Component c) {
        // Hidden components are skipped, so dialogs that have closed are never found.
        if (!c.isShowing()) return null;
        if (c instanceof JOptionPane || c instanceof JFileChooser) return (JComponent) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JComponent found = find(child);
                if (found != null) return found;
            }
        return null;
    }
}
