/*
 * Runs a card-matching memory game on an MIDP canvas, where cards are picked either from an NFC
 * reader or by moving a cursor over a 3-by-4 grid with the keys. Keyboard selections and detected
 * NFC targets are both handed to a RevealThread, which turns a grid position into a media URI and
 * calls onTag. onTag runs a two-tap state machine: the first card becomes pending, and the second
 * is compared to it by group name. It then updates the matches, shows feedback and logs one CSV
 * row per tap. startGame must run before play, because it loads the settings, rebuilds the
 * shuffled table and resets every counter; paint only draws from the fields that the handlers set
 * before they call repaint.
 */
package gui;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BoundedList;
import unnamed.CardMedia;
import unnamed.CountryCodes;
import unnamed.GameLogger;
import unnamed.GameUtil;
import unnamed.HighScoreDatabase;
import unnamed.ItemRegistry;
import unnamed.MediaManager;
import unnamed.NfcReader;
import unnamed.NfcTag;
import unnamed.ShuffledStringTable;
import unnamed.SpriteButton;
import unnamed.UiItemList;
import unnamed.UniqueStringSet;

public final class GameCanvas2 extends Canvas implements CommandListener, CardMedia {
	
	/**
	 * Compared with settings.getInputMode() in startGame; keyboard mode enables cursor navigation
	 * and the Select command.
	 */
	private static final int INPUT_MODE_KEYBOARD = 1;
	private static final int INPUT_MODE_NFC = 0;
	
    /**
     * STATE_GETONE waits for a first card, STATE_TAPPING holds a pending card, STATE_WIN follows
     * the last pair and STATE_ABORTED is set by abortGame; paint draws WIN and ABORTED the same
     * way.
     */
    static final int STATE_ABORTED = -1;
    private static final int STATE_TAPPING = 1;
    static final int STATE_WIN = 2;
    private static final int STATE_GETONE = 0;
    
    /**
     * Serves both as the minimum time feedback stays up in showResult and as the pause after the
     * win sound.
     */
    private static final long NOT_MATCH_DELAY = 750L;

    private int width;
    private int height;
    private MainMIDlet midlet;
    private NfcReader nfcReader = NfcReader.getInstance();
    /**
     * Maps a detected NFC tag to its grid position in onTargetDetected; startGame clears it.
     */
    private ItemRegistry deck;
    /**
     * Holds the group names already paired; onTag and isMatched check it.
     */
    private UniqueStringSet matches;
    private GameLogger logger;
    /**
     * File under /Data/ drawn as the card image; while null, paint shows the grid or the sub
     * message instead.
     */
    private String dataFile;
    private String lastTag;

    private String message;

	private String subMessage;
	private CountryCodes cardSet;
	private int state = STATE_GETONE;
	/**
	 * Pairs needed to win; the card count is twice this, e.g. 6 pairs give 12 cards.
	 */
	private int totalPairs = 6;
	private Font smallFont;
	private Image feedbackImage = null;
	private Image correctImage;
	private Image wrongImage;
	private CardCountCanvas settings;
	private int matchedCount = 0;
    /**
     * Pending first tap: its group name, its tag type (0 or 1) and its logger time; clearPending
     * resets the type to -1, which no tag ever has.
     */
    private String pendingCode;
    private int pendingTagType;
    private long pendingTime;
    /**
     * Built lazily in uriForCode and rebuilt with a fresh shuffle in every startGame.
     */
    private ShuffledStringTable sequence;
    private boolean hintsOn;
    private Command cmdYes;
    private Command cmdHelp;
    private Command cmdAbout;
    private Command cmdExit;
    private int tapCount = 0;
    private int eventCount = 0;
    private int mismatchCount = 0;
    private int lastEventCount = 0;
    private int lastTouchCount = 0;

	/**
	 * Zero means there was no earlier tap or key, so the next logged interval is 0.
	 */
	private long lastTapTime = 0;
	private long lastKeyTime = 0;
	private Image[] earthFrames;
	/**
	 * Advanced on every paint, so the earth animation moves at the repaint rate.
	 */
	private int frameCounter;
	private Font bigFont;

	private Command cmdSelect;
	/**
	 * Cursor position, column 0..2 and row 0..3, with wrap-around in keyReleased.
	 */
	private int cursorCol = 0;
	private int cursorRow = 0; // 4 rows total
	/**
	 * Last position handed to RevealThread, logged as the card number; startGame sets it to -1.
	 */
	private int currentCode = -1;
	
	private int inputMode = INPUT_MODE_NFC;
	
	private Alert stopAlert;
	private Command cmdNo;
	private boolean touchMode = false;

	private Command cmdOptions;

	private UiItemList buttonBar;

	private SpriteButton stopButton;

	private SpriteButton helpButton;

	/**
	 * Integer.MAX_VALUE hides the Best line in paint; startGame loads it from the score database.
	 */
	private int bestTime = Integer.MAX_VALUE;
	private boolean newBest;
	private int elapsedSeconds;

	private SpriteButton replayButton;

	private SpriteButton quitButton;

	private HighScoreDatabase bestTimes = null;

	/**
	 * Replaced on each startGame after halting any previous instance.
	 */
	private RepaintThread ticker;
    
    /**
     * Takes the score database, settings screen and card deck from the midlet, registers this
     * canvas as the NFC listener and starts the reader. The Select command is not added here;
     * startGame adds it only in keyboard mode.
     */
    public GameCanvas2(MainMIDlet midlet) {
    	this.midlet = midlet;
    	this.bestTimes = midlet.getHighScoreDatabase();
    	this.settings = midlet.getCardCountCanvas();
    	this.totalPairs = settings.getHalfCardCount();
		this.height = getWidth();
		this.width = getHeight();
		
		this.cardSet = midlet.getCardDeck();
        this.matches = new UniqueStringSet();
        this.deck = new ItemRegistry();
        nfcReader = NfcReader.getInstance();
        nfcReader.enableUidMode(true);
		nfcReader.setListener(this);
		nfcReader.start();
        this.logger = GameLogger.getInstance();
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		bigFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_LARGE);
		// If loading fails, the images stay null, so showResult sets a null feedback image and
		// paint draws nothing there.
		try {
			correctImage = Image.createImage("/check.png");
			wrongImage = Image.createImage("/x.png");
			Image.createImage("/Well_Done_Bg-01.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		cmdAbout = new Command("About",Command.SCREEN,1);
		addCommand(cmdAbout);
		cmdYes = new Command("Yes",Command.SCREEN,2);
		addCommand(cmdYes);
		cmdHelp = new Command("Help",Command.SCREEN,0);
		addCommand(cmdHelp);
		cmdSelect = new Command("Select",Command.OK,0);
		cmdExit = new Command("Exit",Command.SCREEN,3);
		addCommand(cmdExit);


		setCommandListener(this);
		
		setFullScreenMode(true);
		
		// cmdYes confirms the stop and cmdNo returns to the game; both reach commandAction through
		// this alert's listener.
		stopAlert = new Alert(null, "Stop Playing?", null, 
				AlertType.CONFIRMATION);
		stopAlert.addCommand(cmdYes);
		stopAlert.setTimeout(Alert.FOREVER);
		stopAlert.setCommandListener(this);
		cmdNo = new Command("No",Command.CANCEL,0);
		stopAlert.addCommand(cmdNo);
		
		cmdOptions = new Command("Options",Command.SCREEN,0);
		
		buttonBar = new UiItemList();
		
		// The stop button carries cmdOptions, which opens the confirmation alert. All four buttons
		// sit at fixed pixel positions on the row y=586.
		stopButton = new SpriteButton(cmdOptions, 
				"/Stop-01.png", 20, 586, Graphics.VCENTER | Graphics.LEFT);
		helpButton = new SpriteButton(cmdHelp, 
				"/Main_Btn_Help.png", 96, 586, Graphics.VCENTER | Graphics.LEFT);
		quitButton = new SpriteButton(cmdExit, 
				"/Well_Done_Btn_quit-01.png", 108, 586, Graphics.VCENTER | Graphics.LEFT);
		replayButton = new SpriteButton(cmdYes, 
				"/Replay.png", 184, 586, Graphics.VCENTER | Graphics.LEFT);
		
		// Twelve animation frames, named Earth_1-01.png through Earth_12-01.png.
		earthFrames = new Image[12];
		for (int i = 0; i < earthFrames.length; i++) {
			earthFrames[i] = MediaManager.getImage("/Earth_"+(i+1)+"-01.png");
		}
		
    } // GameCanvas

	/**
	 * Reverse of uriForCode; given a URI, obtain a
	 * base filename.
	 */
	private static String baseName(String uri) {
		// Cuts the file name at its first dot, e.g. "ab-cd.mp3" becomes "ab-cd". A name starting
		// with a dot gives null.
		if (uri == null)
			return null;
		String fn = GameUtil.getFileName(uri);
		int dotLoc = fn.indexOf('.');
		if (dotLoc >= 0) {
			fn = fn.substring(0, dotLoc);
		}
		if (fn.length() == 0) {
			return null;
		}
		return fn;
	}
	
	/**
	 * Given a uri, obtain a group (without any hyphen
	 * or suffix)
	 */
	private static String groupName(String uri) {
		// Cuts the base name at its first hyphen, e.g. "ab-cd" becomes "ab". uriForCode names one
		// half "key.swf" and the other "translate(key)-key.mp3", so both halves reduce to the same
		// group when translate maps the second key to the first.
		String base = baseName(uri);
		if (base == null)
			return null;
		int dashLoc = base.indexOf('-');
		if (dashLoc >= 0) {
			base = base.substring(0, dashLoc);
		}
		if (base.length() == 0) {
			return null;
		}
		return base;
	}

	private int elapsedSeconds() {
		// Integer division truncates, e.g. 12999 ms shows as 12 s.
		long millis = logger.getElapsedTime();
		return (int)(millis / 1000);
	}
    
    protected final void sizeChanged(int w, int h) {
    	width = w;
    	height = h;
    	repaint();
    }

	/**
	 * Card centres fall at (c+1)*width/4 and (r+1)*height/5; with width 360 that gives x = 90,
	 * 180, 270. Matched cards in touch mode are drawn at half size with a light outline, and
	 * unmatched cards are drawn full size. The cursor cell is drawn in red.
	 */
	private void drawGrid(Graphics g) {
		int cardW = width/10;
		int cardH = height/10;
		for (int c = 0; c < 3; c++) {
			for (int r = 0; r < 4; r++) {
				// Same row-major numbering as selectCurrent, so the drawn cell and the selected
				// position agree.
				int seqCode = r*3 + c;
				// 1,1 represents (width/4),(height/5)
				int cx = (c+1)*width/(3+1);
				int cy = (r+1)*height/(4+1);
				
				if (touchMode && isMatched(seqCode)) {
					if (c == cursorCol && r == cursorRow) {
						g.setColor(0xff8080);
					}else{
						g.setColor(0xf0f0f0);
					}
					g.drawRoundRect(cx-(cardW/2),cy-(cardH/2),cardW,cardH,8,8);
				}else{
					// draw border
					if (c == cursorCol && r == cursorRow) {
						g.setColor(0xff0000);
					}else{
						g.setColor(0x000000);
					}
					g.drawRoundRect(cx-(cardW),cy-(cardH),(2*cardW),(2*cardH),8,8);
				}
			}
		}
    }

	protected final void keyReleased(int keyCode) {
		
		// Key timing is updated for every key, even in NFC mode, but only keyboard mode logs and
		// moves the cursor.
		long tapTime = logger.getElapsedTime();
		long timeSinceLast = 0;
		if (lastKeyTime != 0) {
			timeSinceLast = tapTime - lastKeyTime;
		}
		lastKeyTime = tapTime;
		
		if(inputMode == INPUT_MODE_KEYBOARD){
		
		int action = getGameAction(keyCode);
		
    	// Tap cards through keyboard navigation;
		// any key other than the arrows and fire is an invalid tap
		boolean invalidTap = 
		(action != Canvas.LEFT && action != Canvas.RIGHT
		&& action != Canvas.UP && action != Canvas.DOWN
		&& action != Canvas.FIRE);
		
		this.eventCount++;
    	// Uses the same column layout as the header written in startGame, with the card-specific
    	// columns left empty.
    	logger.logEvent(tapTime+","+timeSinceLast+","
    			+"KeyPress"+","+this.settings.getGameUid()+","+","+","+keyCode+","
    			+","+this.state+","+","+","+","+BoundedList.toInt(invalidTap)+","
    			+this.matchedCount+","+settings.getHalfCardCount()+","+this.tapCount+","+settings.getSelectedMatch()+","
    			+this.eventCount+","+"0"+","+0+","+"0"+","
    			+this.inputMode+","+this.width+","+this.height+","+BoundedList.toInt(this.touchMode));
    	
		switch (action) {
		case Canvas.LEFT: {
			// Adding 2 modulo 3 steps left with wrap-around, e.g. column 0 goes to 2; UP does the
			// same over the 4 rows.
			cursorCol = (cursorCol + (3-1)) % 3;
			break;
		}
		case Canvas.RIGHT: {
			cursorCol = (cursorCol + 1) % 3;
			break;
		}
		case Canvas.UP: {
			cursorRow = (cursorRow + (4-1)) % 4;
			break;
		}
		case Canvas.DOWN: {
			cursorRow = (cursorRow + 1) % 4;
			break;
		}
		case Canvas.FIRE: {
			selectCurrent();
			break;
		}
		default :{
		}
		}
		
		repaint();
		
		} // end if (keyboard mode on)
	}

	private void selectCurrent() {
		// Row-major position, e.g. row 2 column 1 gives 7.
		int code = cursorRow*3 + cursorCol;
		startReveal(code);
	}

	public final void paint(Graphics g) {
    	g.setColor(0xffffff);
    	width = getWidth();
    	height  = getHeight();
    	
    	if (state == STATE_WIN || state == STATE_ABORTED) {
    		MediaManager.drawImage(g, "/Well_Done_Bg-01.png", 0, 0, Graphics.TOP | Graphics.LEFT);
    	}else{
    		MediaManager.drawImage(g, "/Background.png", 0, 0, Graphics.TOP | Graphics.LEFT);
    	}
		
    	buttonBar.draw(g);
    	
    	if (state != STATE_WIN && state != STATE_ABORTED) {
    		int screenWidth = getWidth();
        	
    		// Animated earth
			g.drawImage(earthFrames[(frameCounter++)%earthFrames.length],
					screenWidth/2, 100, Graphics.HCENTER | Graphics.VCENTER);

			// Cards left counter
			g.setFont(bigFont);
			
			// Cards remaining is twice the unmatched pairs, e.g. 6 pairs with 2 matched shows 8.
			int cardCount = totalPairs - matchedCount;
			cardCount = cardCount << 1;
			GameUtil.drawOutlinedText(g, ""+cardCount, 180, 80, 
					60, Graphics.HCENTER | Graphics.VCENTER,
					0xffffff, 0xbcbec0);
			
			g.setFont(smallFont);
			GameUtil.drawOutlinedText(g, "Cards Left", 180, 103, 
					60, Graphics.HCENTER | Graphics.TOP,
					0xffffff, 0xbcbec0);
	        
        	// Elapsed and best time
        	g.setColor(0xbcbec0);
			g.setFont(bigFont);
			int xc = screenWidth - 20;
			int yc = 586;
			
			String msg = "Time: "+elapsedSeconds()+" s";
			if (bestTime < Integer.MAX_VALUE) {
				msg += "\nBest: "+bestTime+" s";
				
			}
			GameUtil.drawWrappedText(g, msg, xc, yc, screenWidth/2, Graphics.VCENTER | Graphics.RIGHT);
           
	        g.setColor(0x000000);
	        
    	g.setFont(smallFont);
    	
    	
	        // Card image
	        if (this.dataFile != null) {
	        	int y = 204+110;
				// Card images are drawn centred on the screen width.
				MediaManager.drawImage(g, "/Data/"+this.dataFile, this.width/2, y, Graphics.HCENTER | Graphics.VCENTER);
	        }else if (this.subMessage == null) {
	        	// Grid of cards covered
	        	if(inputMode != INPUT_MODE_NFC){
	        		drawGrid(g);
	        	}
	        }

	        // Sub Message text
	        if (this.subMessage != null) {
	        	g.setFont(bigFont);
				int subY = 339+130;
	        	GameUtil.drawWrappedText(g, this.subMessage, this.width/2, subY, 270, Graphics.HCENTER | Graphics.VCENTER);
				g.setFont(smallFont);
	        }

	        // Feedback
	        if (this.feedbackImage != null) {
	        	g.drawImage(feedbackImage, this.width/2, 261+130, Graphics.HCENTER | Graphics.VCENTER);
	        }
	        
	        // Message text
	        if (this.message != null) {
	        	g.setColor(0xbcbec0);
				g.setFont(bigFont);
				int y = 48+143;
		         GameUtil.drawWrappedText(g, "" + (this.message), 
		        		 this.width/2, y, 288, Graphics.HCENTER | Graphics.VCENTER);
	        	g.setFont(smallFont);
	        	g.setColor(0);
	        }

    	}else if (state == STATE_WIN || state == STATE_ABORTED) {
        	// Complete
	        	if (this.message != null) {
		        	g.setColor(0x00bbf1);
					g.setFont(bigFont);
					int y = 413;
		         GameUtil.drawWrappedText(g, "" + (this.message), 
		        		 this.width/2, y, 288, Graphics.HCENTER | Graphics.VCENTER);
		        	
		        	g.setFont(smallFont);
		        	g.setColor(0);
	        	}
    	}
        	
    }

	/**
	 * Synchronized with onTag so that matches is not read mid-update; a URI with no group counts
	 * as unmatched.
	 */
	private synchronized boolean isMatched(int seqCode) {
		String uri = uriForCode(seqCode);
		String ref = groupName(uri);
		if (ref == null) {
			return false;
		}
		return matches.contains(ref);
	}

    /**
     * Synchronized and sleeping inside, so taps are handled one at a time. It runs on the
     * RevealThread that called it, not on the UI thread.
     */
    public final synchronized void onTag(String tagID) {
    	
		String invalidInputMessage = null;
		// Kept so that a temporary invalid-tap message can later restore what was shown before
		// this tap.
		String curMessage = this.message;
		int keysSinceLast;
		int touchesSinceLast;

    	long tapTime = logger.getElapsedTime();
		// Key events since the previous tap.
		keysSinceLast = eventCount - lastEventCount;
		lastEventCount = eventCount;
		
		touchesSinceLast = 0 - lastTouchCount;
		lastTouchCount = 0;
		
		long timeSinceLast = 0;
		if (lastTapTime != 0) {
			timeSinceLast = tapTime - lastTapTime;
		}
		lastTapTime = tapTime;
		
		long matchTime = 0;
		
    	System.out.println("Tag with uri: "+tagID);
		// After a win or abort, a tap only vibrates and blocks for one second while holding the
		// lock.
		if (state == STATE_WIN || state == STATE_ABORTED) {
			Display.getDisplay(midlet).vibrate(200);
			GameUtil.sleepMillis(1000);
			return;
		}
		String fn = GameUtil.getFileName(tagID);
		String letter = groupName(tagID);
		int tagType = 0;
		// A hyphen marks the .mp3 half built by uriForCode (type 1); other names are type 0.
		if(tagID.indexOf("-") != -1) tagType = 1;
		boolean invalidTap = false;
		boolean isResetTap = false;
		boolean isAnswer = false;
		boolean isCorrect = false;
		// Game type 3 only shows the card, pauses 1.4 s and logs it, leaving the state untouched.
		if (gameType() == 3) {
			String word = cardSet.translate(letter);
			if (!hintsOn) {
				word = null;
			}
			showCard(letter+".gif", null, word, "TUTORIAL MODE");
			GameUtil.sleepMillis(1400);
			logCardTap(tapTime, timeSinceLast, fn, letter, tagType,
					this.state, isAnswer, isCorrect, matchTime, invalidTap, keysSinceLast, touchesSinceLast);
			return;
		}
			// Have an appropriate message to the user
			boolean stayInTurn = false;
			boolean tagIsPicture = (tagType == 0);
			int game = gameType();
			boolean soundSystem = (game == 0);
			boolean visualGame = (game == 1);
			boolean textGame = (game == 2);
			// This branch covers game 0 with any tag, and game 2 with a non-picture tag. It shows
			// only the translated word, and the card image stays only while a first card is
			// pending. A null translation leaves the display as it was.
			if (! visualGame && (!tagIsPicture || soundSystem)) {
				if (soundSystem || !tagIsPicture) {
					String word = cardSet.translate(letter);
					if (word != null) {
						String matchedMsg = null;
						if (this.state == STATE_GETONE &&
							matches.contains(letter)) {
							matchedMsg = "Already matched.";
						}
						if (this.state != STATE_TAPPING) {
							this.dataFile = null;
						}
						showCard(this.dataFile, null, word, matchedMsg);
					}
				}
			}else{
				// Visual system
				String word = subMessage;
				// With hints on outside game 2, the translation is shown. Otherwise the current
				// sub message is kept while a first card is pending, and cleared when no card is
				// pending.
				if (hintsOn && !textGame) {
					word = cardSet.translate(letter);
				}else if (this.state != STATE_TAPPING) {
					word = null;
				}
				String matchedMsg = null;
				// "Already matched." appears only on a first tap.
				if (this.state == STATE_GETONE &&
					matches.contains(letter)) {
					matchedMsg = "Already matched.";
				}
				showCard(letter+".gif", null, word, matchedMsg);
			}
			
			// Captures the state before the switch changes it, so the log records the state in
			// which the tap arrived.
			int stateForThisTag = state;
			switch(state) {
			case STATE_GETONE: {
				// First Tap
				if (!matches.contains(letter)) {
					this.pendingCode = letter;
					this.pendingTagType = tagType;
					this.pendingTime = tapTime;
					state = STATE_TAPPING;
					this.message = "Tap the matching card";
					repaint();
					MediaManager.startPlayer("/shortc.wav","audio/wav");
					
				}else{
					// The card was already matched
					invalidInputMessage = "Already matched";
					isResetTap = true;
					invalidTap = true;
				}
				break;
			}
			case STATE_TAPPING: {
				// Second or later Tap
				if (letter.equals(this.pendingCode)) {
					// Same group and same type means the very same card was tapped again, so the
					// turn continues. The same group with a different type is a pair.
					if (tagType == pendingTagType) {
						// The same card was tapped again
						stayInTurn = true;
						invalidInputMessage = "Tap a DIFFERENT card";
						invalidTap = true;
					}else{
						// The two cards form a pair
						isAnswer = true; isCorrect = true; 
						// Time between the first and second taps, on the logger clock.
						matchTime = tapTime - pendingTime;
						this.matches.addAndCount(letter);
						this.matchedCount++;
						showResult(true);
					}
				}else {
					// Wrong tap
					isAnswer = true; isCorrect = false; 
					matchTime = tapTime - pendingTime;
					showResult(false);
				}
				// Checked after every second tap. Reaching totalPairs wins; otherwise the turn
				// ends unless the same card was repeated.
				if (this.matchedCount >= this.totalPairs) {
					// Win
					state = STATE_WIN;
				}else{
					if (!stayInTurn) {
						state = STATE_GETONE;
						isResetTap = true;
					}
				}
				break;
			}
			case STATE_WIN: {
				break;
			}
			}
			logCardTap(tapTime, timeSinceLast, fn, letter, tagType,
				stateForThisTag, isAnswer, isCorrect, matchTime, invalidTap, keysSinceLast, touchesSinceLast);
			// The invalid message shows for 500 ms with a vibration, then the message from before
			// this tap returns.
			if (invalidTap) {
				System.out.println("Invalid input. this.message="+this.message);
				this.message = invalidInputMessage;
				repaint();
				Display.getDisplay(midlet).vibrate(200);
				GameUtil.sleepMillis(500);
				// Restore the previous message
				this.message = curMessage;
				System.out.println("Invalid input. this.message=curMessage="+this.message);
				repaint();
			}
			
			// Runs after a pair, a mismatch, or a tap on an already-matched card, clearing the
			// pending card and the card display.
			if (isResetTap) {
				// Reset or go ready for second tap
				clearPending();
				resetFeedback();
			}
			// On a win, isResetTap stays false, so this block does its own clearing.
			if (state == STATE_WIN) {
		        	// Record the time and show the result
		        	clearPending();
		        	this.elapsedSeconds = elapsedSeconds();
		        	
		        	String sessionKey = describeSession();
		        	// Scores are keyed per card count and game type; only a strictly lower time
		        	// replaces the stored best.
		        	int oldScore = bestTimes.getScore(sessionKey);
		        	this.newBest = false;
		        	if (this.elapsedSeconds < oldScore) {
		        		newBest = true;
		        		this.bestTimes.setScore(sessionKey, this.elapsedSeconds);
		        		this.bestTime = this.elapsedSeconds;
		        	}
		        	
		        	buttonBar.clear();
		        	buttonBar.add(quitButton);
		        	buttonBar.add(replayButton);
		        	
		        	this.dataFile = null;
		        	this.lastTag = null;
		        	// E.g. 42 s with 6 pairs gives "42 seconds,\nfor 12 cards".
		        	this.message = this.elapsedSeconds
		        		+" seconds,\nfor "+(this.totalPairs << 1)+" cards";
		        	if (newBest) {
		        		this.message = "NEW BEST TIME!" +
		        				"\n"+this.message+"";
		        	}else{
		        		this.message += "\n(Best: "+bestTime+" s)";
		        	}
		        	this.subMessage = null;
		            repaint();
		        MediaManager.startPlayer("/children_cheering_short.mp3","audio/mp3");
		        GameUtil.sleepMillis(NOT_MATCH_DELAY);
		        
		        // The state moves from WIN to ABORTED and the log session ends; paint shows the
		        // same end screen for both.
		        abortGame();
			}
    }

	/**
     * Converts the position of a card into the URI
     * of the card's media file.
     */
    public final String uriForCode(int seqCode) {
    	System.out.println("seqCodeToURI: "+seqCode);
    	// Built here if a reveal arrives before startGame has created the table.
    	if (sequence == null) {
    		sequence = new ShuffledStringTable(totalPairs, cardSet, gameType());
    	}
    	
    	// Symbolic code for the picture
		String key = sequence.getEntry(seqCode);
		String fext;
		System.out.println("base="+key);
		
		// A key known to the card set becomes "key.swf". Any other key becomes
		// "translate(key)-key.mp3", e.g. key "B" translating to "A" gives "A-B.mp3", whose group
		// is "A".
		if (cardSet.hasCode(key)) {
			fext = new StringBuffer(key).append(".swf").toString();
		}else{
			String otherKey = cardSet.translate(key);
			fext = new StringBuffer(otherKey).append("-").append(key).append(".mp3").toString();
		}
    	
		String uri = fext;
		System.out.println("converted to: "+uri);
		return uri;
    }
    
    /**
     * Return an integer corresponding to the kind of
     * game that this is.
     */
    private int gameType() {
		// onTag treats 0, 1 and 2 as its sound, visual and text branches and 3 as the tutorial
		// path; -1 means no settings.
		if (this.settings != null) {
			return this.settings.getSelectedMatch();
		}
		return -1;
	}

	private void clearPending() {
    	this.pendingCode = null;
    	this.pendingTagType = -1;
    }

    
    
    private void resetFeedback() {
    	this.dataFile = null;
    	this.lastTag = null;
    	this.subMessage = null;
    	// Outside STATE_GETONE the current message is kept, e.g. the win text.
    	if (state == STATE_GETONE) {
    		this.message = "Tap a card";
    	}
    	this.feedbackImage = null;
    	repaint();
    	System.gc();
    }
   
    /**
     * Sleeps whatever is left of NOT_MATCH_DELAY after starting the sound, e.g. a 200 ms start
     * leaves 550 ms. The result message stays until resetFeedback replaces it.
     */
    private void showResult(boolean matched) {
    	this.message = null;
    	long elapsed = System.currentTimeMillis();
    	if (matched) {
			// Match
    		this.message = "Correct Match!";
    		showImage(this.correctImage, 0);
    		MediaManager.startPlayer("/highc.wav","audio/wav");
    	}else{
			// Not a match
    		this.message = "Not a Match!";
    		showImage(this.wrongImage, 0);
    		Display.getDisplay(midlet).vibrate(200);
    		MediaManager.startPlayer("/lowc.wav","audio/wav");
    	}
    	elapsed = System.currentTimeMillis() - elapsed;
    	long delay = (NOT_MATCH_DELAY) - elapsed;
    	if (delay > 0) {
    		GameUtil.sleepMillis(delay);
    	}
    	this.feedbackImage = null;
    	repaint();
    }

    /**
     * With a zero delay the image stays up until the caller clears it.
     */
    private void showImage(Image image, long delay) {
    	this.feedbackImage = image;
    	repaint();
    	if (delay > 0) {
    		GameUtil.sleepMillis(delay);
    		this.feedbackImage = null;
    		repaint();
    	}
    }
    
    /**
     * Replaces every display field at once and drops any feedback image.
     */
    private void showCard(String dataFile, String cardLabel, String msg, String topMessage) {
    	this.dataFile = dataFile;
    	this.lastTag = null;
    	this.subMessage = msg;
    	this.message = topMessage;
    	this.feedbackImage = null;
    	System.gc();
    	repaint();
    	System.gc();
    }
    
    
    /**
     * Suspends the reader while the canvas is hidden; showNotify resumes it.
     */
    protected final void hideNotify() {
    	if (nfcReader != null) {
    		nfcReader.suspend();
    	}
    }
    
    protected final void showNotify() {
    	if (nfcReader != null) {
    		nfcReader.resume();
    	}
    }

    /**
     * Settings are read first, because describeSession and the new ShuffledStringTable depend on
     * totalPairs and the game type. Select is removed before it may be re-added, so it is never
     * listed twice.
     */
    public final void startGame() {
		totalPairs = settings.getHalfCardCount();
		this.touchMode = settings.isTouchMode();
		// 0 is NFC, 1 is keyboard.
		this.inputMode = settings.getInputMode();
		
		removeCommand(cmdSelect);
		if (this.inputMode == INPUT_MODE_KEYBOARD){
			addCommand(cmdSelect);
		}
		
		hintsOn = settings.isOptionEnabled(0);
		sequence = new ShuffledStringTable(totalPairs, cardSet, gameType());
		
		int score = bestTimes.getScore(describeSession());
		bestTime = score;
		
		buttonBar.clear();
		buttonBar.add(stopButton);
		buttonBar.add(helpButton);
		
        nfcReader.wakeWaiters();
        deck.clear();
        matches = new UniqueStringSet();
        matchedCount = 0;
        state = STATE_GETONE;
        resetFeedback();
        this.logger = GameLogger.getInstance();
        this.logger.setUniqueSuffix(settings.getUniqueSuffix());
        this.logger.setGameUid(settings.getGameUid());
        // The CSV header is written after startSession, so it opens the new session's log.
        this.logger.startSession();
        
        this.logger.logGameTime("tapTime,timeSinceLast,eventType,userID,cardNum,tagFile,letter,tagType,state,isAnswer,correct,matchTime,invalidTap,numMatches,gameLength,numTaps,gameType,numKeyPress,keysSinceLast,numTouch,touchesSinceLast,inputMode,swidth,sheight,removeMatches");
        tapCount = 0;
        eventCount = 0;
        mismatchCount = 0;
        pendingTime = 0;
        
        lastTapTime = 0;
        lastKeyTime = 0;
        lastEventCount = 0;
        lastTouchCount = 0;
        
        cursorCol = 0;
        cursorRow = 0;
        currentCode = -1;
        MediaManager.prefetchPlayer("/shortc.wav","audio/wav");
        MediaManager.prefetchPlayer("/highc.wav","audio/wav");
        MediaManager.prefetchPlayer("/cgc.wav","audio/wav");
        
        // Just stop it in case
        if (ticker != null) {
        	ticker.halt();
        	ticker = null;
        }
        ticker = new RepaintThread(this);
        ticker.start();
    }
    
    // Ends the game and closes the log session
    public final void abortGame() {
    	state = STATE_ABORTED;
    	if (logger != null) {
    		logger.endSession();
    	}
    }
    
    private void logCardTap(long tapTime, long timeSinceLast, String fn, String letter, int tagType, 
    		int stateForThisTag, boolean isAnswer, boolean isCorrect, long matchTime, boolean invalidTap, int keysSinceLast, int touchesSinceLast) {
    	this.tapCount++;
    	// Columns follow the header in startGame; the touch count column is always 0.
    	logger.logEvent(tapTime+","+timeSinceLast+","
		+"CardTap"+","+this.settings.getGameUid()+","+this.currentCode+","
		+fn+","+letter+","+tagType+","+stateForThisTag+","
		+BoundedList.toInt(isAnswer)+","+BoundedList.toInt(isCorrect)+","+matchTime+","+BoundedList.toInt(invalidTap)+","
		+this.matchedCount+","+settings.getHalfCardCount()+","+this.tapCount+","+settings.getSelectedMatch()+","
		+this.eventCount+","+keysSinceLast+","+0+","+touchesSinceLast+","
		+this.inputMode+","+this.width+","+this.height+","+BoundedList.toInt(this.touchMode));
		
    }
    
    public final void commandAction(Command c, Displayable s) {
		if (c == cmdExit) {
			midlet.destroyApp(true);
			return;
		}
    	// Reached from the stop alert and from the replay button; both end the game and return to
    	// the settings screen.
    	if (c == cmdYes) {
			// Stop the game and return to the settings screen
			abortGame();
			Display d = Display.getDisplay(midlet);
			d.setCurrent(settings);
			return;
		}
    	if (c == cmdAbout) {
			midlet.showAbout(this);
			return;
    	}
    	if (c == cmdHelp) {
			midlet.showHelp(this);
			return;
    	}
		if (c == cmdSelect) {
			selectCurrent();
			return;
		}
		if (c == cmdNo) {
			Display d = Display.getDisplay(midlet);
			d.setCurrent(this);
			return;
		}
		// cmdOptions comes only from the stop button and opens the confirmation alert.
		if (c == cmdOptions) {
			Display d = Display.getDisplay(midlet);
			d.setCurrent(stopAlert);
		}
    }

	public final void onTargetDetected() {
		int timeout = -1;
		NfcTag tag = nfcReader.waitForTarget(2, timeout);
		// Acts only in NFC mode; the tag's position in deck becomes the revealed position.
		if (this.inputMode == INPUT_MODE_NFC && tag != null) {
			int seqCode = deck.indexOf(tag);
			startReveal(seqCode);
		}
	}
	
	private void startReveal(int seqCode) {
	    
		// A new thread per reveal lets key, command and NFC callbacks return at once while onTag
		// sleeps.
		RevealThread t = new RevealThread(this, seqCode);
		t.start();
	}
	
	protected final void pointerReleased(int x, int y) {
		// The button bar gets the first chance at a tap; anything it does not consume goes to
		// Canvas.
		boolean consumed = buttonBar.handleEvent(x, y, this, this);
		if (!consumed) {
			super.pointerReleased(x, y);
		}
	}
	
	/**
	 * E.g. 6 pairs in game type 1 gives "n=6,g=1".
	 */
	private String describeSession() {
		return new StringBuffer("n=")
		  .append(totalPairs)
		  .append(",g=")
		  .append(gameType())
		  .toString();
	}

	/**
	 * Package-level accessors for private fields, used by the helper threads.
	 */
	static int getState(GameCanvas2 canvas) {
		return canvas.state;
	}

	static int getTotalPairs(GameCanvas2 gameCanvas2) {
		return gameCanvas2.totalPairs;
	}

	static MainMIDlet getMidlet(GameCanvas2 canvas) {
		return canvas.midlet;
	}

	static void setCurrentCode(GameCanvas2 canvas, int code) {
		canvas.currentCode = code;
	}
	
}
