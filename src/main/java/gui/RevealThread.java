/*
 * Runs one card reveal off the caller's thread: it rejects positions beyond the deal, then records
 * the position and passes the card's URI to onTag.
 */
package gui;

import javax.microedition.lcdui.Display;

import unnamed.GameUtil;

/**
 * This thread asks the game to reveal a particular card.
 */
final class RevealThread extends Thread {

		private GameCanvas2 canvas;
		private final int cardCode;
		RevealThread(GameCanvas2 canvas, int cardCode) {
			this.canvas = canvas;
			this.cardCode = cardCode;
		}
		public final void run() {
			
			int pairs = GameCanvas2.getTotalPairs(canvas);
			
			int cards = pairs << 1;
			// Positions past the dealt cards, e.g. 8 with 4 pairs, just vibrate and are ignored.
			if (cardCode >= cards) {
				Display.getDisplay(GameCanvas2.getMidlet(canvas)).vibrate(200);
				GameUtil.sleepMillis(500);
				return;
			}
			
			String uri = canvas.uriForCode(cardCode);
			GameCanvas2.setCurrentCode(canvas, cardCode);
			canvas.onTag(uri);
		}
	}
