/*
 * Drives the app from its launcher entry under Robolectric and checks each job: the main screen's
 * labels and ad area, the Option screen's menus and the values they store, and the service's
 * sound, looping, timed self-stop and cleanup. The helpers chain together: launch builds the
 * launcher activity, options clicks through to Option, choose picks a menu item, and playsFor
 * starts the service from a Play click. The activity and the service share the static playing flag
 * and the static views, so setUp resets the flag and fakes network and media state before each
 * test.
 */
package com.DALTAVIA.MC;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The app's jobs, from its launcher entry, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ScarySoundAppTest {
	/**
	 * The application context gives the same preferences and system services that the activities
	 * and the service see.
	 */
	Context context=RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// playing is static, so a value left by an earlier test could carry over into the next
		// one.
		ScarySoundAppActivity.playing=false;
		// By default Wi-Fi is connected and mobile is down. The ad-area test flips each of these
		// in turn.
		network(ConnectivityManager.TYPE_WIFI, "WIFI", true);
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
		// Registers a media info for each raw sound under the android.resource URI that
		// MediaPlayer.create uses, so the shadow player can prepare and play it. The duration is
		// 60*60*1000 ms, one hour, which outlasts the 20-minute longest timer, and the preparation
		// delay is 0.
		for(int sound : new int[] {R.raw.sound1, R.raw.sound2, R.raw.sound3}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.DALTAVIA.MC/"+sound),
					new ShadowMediaPlayer.MediaInfo(60*60*1000, 0));
		}
	}

	void network(int type, String name, boolean connected) {
		NetworkInfo.DetailedState state=connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		// The arguments are state, type, subtype 0, available true and connected as given.
		// newInstance takes no type name, so the next line sets it by reflection.
		NetworkInfo info=ShadowNetworkInfo.newInstance(state, type, 0, true, connected);
		ReflectionHelpers.setField(info, "mTypeName", name);
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
	}

	/** Starts the app as the launcher does. */
	@SuppressWarnings("unchecked")
	ScarySoundAppActivity launch() throws Exception {
		// Going through the launcher intent checks the manifest's entry. The cast below fails if
		// the launched activity is not ScarySoundAppActivity, and setup() runs create, start and
		// resume.
		Intent intent=context.getPackageManager().getLaunchIntentForPackage("com.DALTAVIA.MC");
		Class<? extends Activity> main=(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (ScarySoundAppActivity) Robolectric.buildActivity(main, intent).setup().get();
	}

	/** Opens the Option screen with the main screen's Options button. */
	Option options() throws Exception {
		ScarySoundAppActivity main=launch();
		main.findViewById(R.id.option).performClick();
		// The click only records the intent. resolveActivity checks that Option is declared, then
		// the Option activity is built from that same intent.
		Intent intent=shadowOf(main).getNextStartedActivity();
		assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(Option.class, intent).setup().get();
	}

	/** Picks an item of a button's context menu as a user does. */
	void choose(Option option, int button, String title, int item) {
		option.findViewById(button).performClick();
		// The menu shows as an AlertDialog. The title check makes sure the right button's menu
		// opened before an item is picked by index.
		AlertDialog menu=(AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(menu).getTitle());
		shadowOf(menu.getListView()).performItemClick(item);
		// Runs whatever the item click posted to the main looper before the test reads the stored
		// values.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Opens the same "sound" file, in private mode, that Option writes and PlayMusicService reads.
	 */
	SharedPreferences sound() {
		return context.getSharedPreferences("sound", Context.MODE_PRIVATE);
	}

	@Test
	public void launchShowsPlayAndButtonsAndAdAreaOnlyWithNetwork() throws Exception {
		ScarySoundAppActivity main=launch();
		assertEquals("Play", ScarySoundAppActivity.tx.getText().toString());
		assertEquals(R.drawable.pl, shadowOf(ScarySoundAppActivity.im.getDrawable()).getCreatedFromResId());
		assertEquals("Options", ScarySoundAppActivity.option.getText().toString());
		assertEquals("More apps", ScarySoundAppActivity.moreapp.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottomadd).getVisibility());

		// Each launch builds a new activity, so the ad check runs again. With both networks down
		// the area is gone, and mobile alone brings it back.
		network(ConnectivityManager.TYPE_WIFI, "WIFI", false);
		assertEquals(View.GONE, launch().findViewById(R.id.bottomadd).getVisibility());
		network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		assertEquals(View.VISIBLE, launch().findViewById(R.id.bottomadd).getVisibility());
	}

	@Test
	public void optionsButtonOpensOptionScreen() throws Exception {
		Option option=options();
		assertEquals("Music", ((android.widget.Button) option.findViewById(R.id.music)).getText().toString());
		assertEquals("Time", ((android.widget.Button) option.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void menusStoreChosenMusicAndTime() throws Exception {
		Option option=options();
		// Items 0, 1 and 2 store music 1, 2 and 3.
		for(int i=0; i<3; i++) {
			choose(option, R.id.music, "Choose the music", i);
			assertEquals(i+1, sound().getInt("music", 0));
		}
		int[] minutes={5, 10, 20};
		for(int i=0; i<3; i++) {
			choose(option, R.id.time, "Choose the time", i);
			assertEquals(minutes[i], sound().getInt("minutes", 0));
		}
		// Choosing a time leaves music at 3, the last music choice.
		assertEquals(3, sound().getInt("music", 0));
		// The file is written with the mode that Option opened it with.
		assertEquals(Context.MODE_PRIVATE, (int) ReflectionHelpers.getField(sound(), "mMode"));
		// playing is false here, so the choices alone start no service.
		assertNull(shadowOf(option).getNextStartedService());
	}

	@Test
	public void playAreaStartsAndStopsTheService() throws Exception {
		ScarySoundAppActivity main=launch();
		// The click only records the intent. The activity itself sets playing, because no service
		// is created here.
		main.findViewById(R.id.play).performClick();
		Intent intent=shadowOf(main).getNextStartedService();
		assertEquals(PlayMusicService.class.getName(), intent.getComponent().getClassName());
		assertNotNull(context.getPackageManager().resolveService(intent, 0));
		assertTrue(ScarySoundAppActivity.playing);
		main.findViewById(R.id.play).performClick();
		assertEquals(PlayMusicService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertFalse(ScarySoundAppActivity.playing);
	}

	/** Plays as the main screen's Play starts the service, and checks sound, screen and time. */
	void playsFor(int sound, int minutes) throws Exception {
		ScarySoundAppActivity main=launch();
		main.findViewById(R.id.play).performClick();
		// The service is built from the very intent the click recorded, with flags 0 and startId
		// 1.
		ServiceController<PlayMusicService> controller=Robolectric.buildService(PlayMusicService.class,
				shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		PlayMusicService service=controller.get();
		ShadowMediaPlayer player=shadowOf(service.player);
		assertEquals(DataSource.toDataSource("android.resource://com.DALTAVIA.MC/"+sound), player.getDataSource());
		assertTrue(service.player.isPlaying());
		assertTrue(service.player.isLooping());
		// onStartCommand calls setStop, which switches the main screen to Stop.
		assertEquals("Stop", ScarySoundAppActivity.tx.getText().toString());
		assertEquals(R.drawable.sp, shadowOf(ScarySoundAppActivity.im.getDrawable()).getCreatedFromResId());

		// For 10 minutes this idles 599 s, just short of the 600000 ms delay that onStartCommand
		// posted. The next second reaches it and stopSelf runs.
		ShadowLooper.idleMainLooper(minutes*60-1, TimeUnit.SECONDS);
		assertFalse(shadowOf(service).isStoppedBySelf());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(shadowOf(service).isStoppedBySelf());

		// stopSelf does not destroy the service here, so destroy() runs onDestroy. That releases
		// the player into END and calls setPlay.
		controller.destroy();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertEquals("Play", ScarySoundAppActivity.tx.getText().toString());
		assertEquals(R.drawable.pl, shadowOf(ScarySoundAppActivity.im.getDrawable()).getCreatedFromResId());
		assertFalse(ScarySoundAppActivity.playing);
	}

	@Test
	public void playsChosenSoundForChosenTime() throws Exception {
		Option option=options();
		// Item 2 is music 3, so sound3 plays, and item 1 is 10 minutes.
		choose(option, R.id.music, "Choose the music", 2);
		choose(option, R.id.time, "Choose the time", 1);
		playsFor(R.raw.sound3, 10);
	}

	@Test
	public void playsSound1For5MinutesWhenNothingIsChosen() throws Exception {
		// With nothing stored, the service falls back to music 1 and 5 minutes.
		playsFor(R.raw.sound1, 5);
	}

	@Test
	public void newChoiceWhilePlayingRestartsTheService() throws Exception {
		// Option and the second main screen are separate activities. The static playing flag is
		// what tells Option that a sound is playing.
		Option option=options();
		ScarySoundAppActivity main=launch();
		main.findViewById(R.id.play).performClick();
		ServiceController<PlayMusicService> running=Robolectric.buildService(PlayMusicService.class,
				shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		// A choice made while playing stops the service and starts it again with the new values.
		choose(option, R.id.music, "Choose the music", 1);
		assertEquals(PlayMusicService.class.getName(), shadowOf(option).getNextStoppedService().getComponent().getClassName());
		Intent restart=shadowOf(option).getNextStartedService();
		assertEquals(PlayMusicService.class.getName(), restart.getComponent().getClassName());
		// As on a device, the old service is destroyed after the choice, then the new one starts.
		running.destroy();
		// The old onDestroy runs first, so the new onStartCommand sets playing back to true.
		Robolectric.buildService(PlayMusicService.class, restart).create().startCommand(0, 1);
		assertTrue(ScarySoundAppActivity.playing);
		main.findViewById(R.id.play).performClick();
		assertNotNull(shadowOf(main).getNextStoppedService());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		ScarySoundAppActivity main=launch();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog=(AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do You really want to exit?", shadowOf(dialog).getMessage());
		// The negative button only closes the dialog, and the activity stays open.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// With playing set, confirming the exit must also stop the service and clear the flag.
		ScarySoundAppActivity.playing=true;
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(PlayMusicService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertFalse(ScarySoundAppActivity.playing);
		assertTrue(main.isFinishing());
	}
}
