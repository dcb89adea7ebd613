/*
 * Shows a small Swing window that sets the replay speed: pause, fastest (a timeslice of 0), or
 * motion with a typed number of milliseconds per joint action. radioChanged turns the selected
 * button into the playing flag and ts. It runs under this object's monitor and calls notify
 * whenever playback starts, so a thread waiting on the GuiControl wakes up. getTs reads ts under
 * the same lock.
 */
package server.display;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
 * The GuiControl provides a panel to draw a comfortable interface component
 * that allows the user to manipulate the speed of the State Displayer.
 *
 */
public class GuiControl {

	/**
	 * Starts as the inverse of isPaused and is changed only in radioChanged.
	 */
	private boolean playing;
	/**
	 * Stays 150 until a fastest or motion choice sets it; choosing pause leaves the last value in
	 * place.
	 */
	private int ts = 150;
	private JFrame frame;
	private JTextField timesliceField;
	private JRadioButton pauseRadio, fastestRadio, motionRadio;

	public void dispose() {
		this.frame.dispose();
	}

	@SuppressWarnings("serial")
	public GuiControl(int timeslice, boolean isPaused, int x, int y) {
		this.playing = !isPaused;
		this.frame = new JFrame("Controls");
		this.frame.setLocation(x, y);
		// Closing this controls window ends the whole JVM.
		this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.frame.setVisible(true);

		this.pauseRadio = new JRadioButton("Pause");
		this.fastestRadio = new JRadioButton("Fastest");
		this.motionRadio = new JRadioButton("Motion");
		ActionListener radioListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				radioChanged();
			}
		};
		this.pauseRadio.addActionListener(radioListener);
		this.fastestRadio.addActionListener(radioListener);
		this.motionRadio.addActionListener(radioListener);

		ButtonGroup group = new ButtonGroup();
		group.add(this.pauseRadio);
		group.add(this.fastestRadio);
		group.add(this.motionRadio);

		/*
		 * This KeyAdapter makes enter select the motion option with the typed
		 * timeslice, and otherwise only lets digits through while the text is no
		 * longer than 4 characters.
		 */
		KeyAdapter tsKeyAdapter = new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
				JTextField src = ((JTextField) keyEvent.getSource());
				char key = keyEvent.getKeyChar();
				if (key == '\n') {
					motionRadio.setSelected(true);
					radioChanged();
				} else if ('0' <= key && key <= '9' && src.getText().length() <= 4) {
					;
				} else {
					keyEvent.consume();
				}
			}
		};

		// Initializes the timesliceField:
		if (!this.playing) {
			this.pauseRadio.setSelected(true);
			// A paused start still shows at least the minimum, so a timeslice of 10 is shown as
			// 30.
			timeslice = Math.max(timeslice, LevelDisplayer.minTimeslice);
		} else {
			// A playing start below the minimum, such as 0, selects fastest and shows 30 in the
			// field.
			if (timeslice < LevelDisplayer.minTimeslice) {
				this.fastestRadio.setSelected(true);
				timeslice = LevelDisplayer.minTimeslice;
			} else {
				this.motionRadio.setSelected(true);
			}
		}
		this.timesliceField = new JTextField(Integer.toString(timeslice), 5);
		this.timesliceField.setHorizontalAlignment(SwingConstants.RIGHT);
		this.timesliceField.setSize(75, 15);
		this.timesliceField.addKeyListener(tsKeyAdapter);


		// This call must come after timesliceField is created, because radioChanged reads and
		// recolours that field.
		this.radioChanged();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		JPanel contentPane = (JPanel) this.frame.getContentPane();
		contentPane.setLayout(gridbag);

		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		contentPane.add(this.motionRadio, c);
		c.gridx++;
		contentPane.add(this.pauseRadio, c);
		c.gridx++;
		contentPane.add(this.fastestRadio, c);
		c.gridx = 0;
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = .5;
		contentPane.add(this.timesliceField, c);
		c.fill = GridBagConstraints.NONE;
		c.gridx++;
		contentPane.add(new JLabel("ms per joint action"), c);

		this.frame.pack();
		this.radioChanged();
	}

	/**
	 *
	 * Handles the change of the radio button for the pause option, the fastest
	 * option or the motion option, which correlates with a certain timeslice
	 * value.
	 * This timeslice value is applied to the state displayer.
	 */
	public synchronized void radioChanged() {
		if (this.pauseRadio.isSelected()) {
			this.playing = false;
			this.timesliceField.setForeground(new Color(150, 20, 20));
		} else if (this.fastestRadio.isSelected()) {
			this.playing = true;
			// notify is legal here only because this method holds the object's monitor; it wakes
			// one thread waiting on this GuiControl.
			notify();
			this.ts = 0;
			this.timesliceField.setForeground(new Color(150, 20, 20));
		} else if (this.motionRadio.isSelected()) {
			// An empty or unparsable field leaves ms at -1, which falls below the minimum. For
			// example "" or "12" resets the field to 30 and sets ts to 30, while "200" gives a ts
			// of 200.
			int ms = -1;
			try {
				ms = Integer.parseInt(this.timesliceField.getText());
			} catch (NumberFormatException nfe) {
			}
			if (ms < LevelDisplayer.minTimeslice) {
				this.timesliceField.setText(Integer.toString(LevelDisplayer.minTimeslice));
			}
			this.ts = (ms < LevelDisplayer.minTimeslice) ? LevelDisplayer.minTimeslice : ms;
			this.timesliceField.setForeground(new Color(20, 220, 40));
			this.playing = true;
			notify();
		}
	}

	public boolean isPlaying() {
		return this.playing;
	}

	public synchronized int getTs() {
		return this.ts;
	}
}
