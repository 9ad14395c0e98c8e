/*
 * Sets bestScore, picks Exit, the fifth main-menu item, and checks that the MIDlet has ended and
 * that the store's single record is 17 bytes long.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitSavesTheRecordAndEndsTheMidlet() throws Exception {
		Game.startInMenu();
		Game.set("Collapse", "bestScore", 300);
		for (int i = 0; i < 4; i++) Game.press(Game.KEY_8);
		Game.press(Game.KEY_5);
		assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
		RecordStore store = RecordStore.openRecordStore("AFFCOL", false);
		assertEquals(1, store.getNumRecords());
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(17, record.length);
		// 300 is 0x012C, so record[15] holds 1 and record[16] holds 44, high byte first; & 0xff
		// reads the last byte as unsigned.
		assertEquals(300 >> 8, record[15]);
		assertEquals(300 & 0xff, record[16] & 0xff);
	}
}
