/*
 * Reads the game's bundled images, text and MIDI tracks by path from the jar root, and keeps
 * numbered data records in one MIDP RecordStore. loadStrings and loadSounds call advanceFrame on
 * the given FrameLoop once per line or track found, so a loading screen can move while they work.
 * Record numbers here are zero-based and map to record ID number plus one, since RecordStore IDs
 * start at 1. prepare must run before openInput(0), or record ID 1 does not exist to read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Images, strings and sounds from the jar, and the records of the game's RecordStore.
 */
public final class ResourceLoader {

    /**
     * Name of the one RecordStore that prepare, openInput and openOutput each open and close again
     * within the same call.
     */
    private static final String STORE = "unnamed";

    /**
     * Creates the store on a first run with an empty record 0 of size bytes, which reads as unset.
     */
    static void prepare(int size) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Only an empty store gets the blank record, so prepare never overwrites saved data;
            // on a new store its ID is 1, which openInput and openOutput address as record 0.
            if (store.getNumRecords() == 0) {
                store.addRecord(new byte[size], 0, size);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Reads /name.txt, UTF-8, one string a line.
     */
    static String[] loadStrings(String name, FrameLoop loop) {
        Vector list = new Vector();
        try {
            String text = new String(readAll(ResourceLoader.class.getResourceAsStream("/" + name + ".txt")), "UTF-8");
            int start = 0;
            // Splits on '\n' only, adding each line when its newline is found, so text after the
            // last newline is not added; for example "a\nb\n" yields {"a", "b"}.
            for (int end; (end = text.indexOf('\n', start)) >= 0; start = end + 1) {
                list.addElement(text.substring(start, end));
                loop.advanceFrame();
            }
        } catch (IOException ex) {
        }
        // After an IOException the lines already collected are kept, so the array may be short or
        // empty but is not null.
        String[] strings = new String[list.size()];
        list.copyInto(strings);
        return strings;
    }

    /**
     * One player for each of /name0.mid, /name1.mid ... up to the first that is missing.
     */
    static SoundPlayer[] loadSounds(String name, FrameLoop loop) {
        Vector list = new Vector();
        // The index in each name is the current list size, so names are tried as 0, 1, 2 and the
        // first gap ends the search; with only /s0.mid and /s2.mid present, one player is made.
        for (String res; ResourceLoader.class.getResourceAsStream(res = "/" + name + list.size() + ".mid") != null; ) {
            list.addElement(new SoundPlayer(res));
            loop.advanceFrame();
        }
        SoundPlayer[] players = new SoundPlayer[list.size()];
        list.copyInto(players);
        return players;
    }

    static DataInputStream openInput(int record) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        try {
            // The record's bytes are copied into the returned stream before the finally closes the
            // store, so reading it later does not need the store open.
            return new DataInputStream(new ByteArrayInputStream(store.getRecord(record + 1)));
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * The bytes written go into the record when the stream is closed.
     */
    static DataOutputStream openOutput(final int record) {
        return new DataOutputStream(new ByteArrayOutputStream() {
            public void close() throws IOException {
                try {
                    RecordStore store = RecordStore.openRecordStore(STORE, true);
                    try {
                        // If the store already holds more than record entries, ID record + 1 is
                        // overwritten; otherwise the bytes are appended as a new record.
                        if (store.getNumRecords() > record) {
                            store.setRecord(record + 1, buf, 0, count);
                        } else {
                            store.addRecord(buf, 0, count);
                        }
                    } finally {
                        store.closeRecordStore();
                    }
                } catch (Exception ex) {
                    // Record store exceptions are wrapped because close may only throw
                    // IOException.
                    throw new IOException(ex.toString());
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        // Reads in 512-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
