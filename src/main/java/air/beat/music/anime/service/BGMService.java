/*
 * Started service that plays bundled sample tracks, or a chosen track, through one MediaPlayer.
 * onStartCommand sends a START_PLAY extra to play(), which picks a random bundled track, and a
 * START_SELECTED_PLAY extra to playSelectedMusic(), which plays the BGM passed in the intent. Both
 * paths share the player and the isPlaying flag. Each reuses or creates the player, prepares it
 * asynchronously and broadcasts the title once it is prepared. After a track completes, each waits
 * two seconds before starting another random track. onDestroy releases the player, which also ends
 * that chain.
 */
package air.beat.music.anime.service;

import air.beat.music.anime.PrefManager;
import air.beat.music.anime.model.BGM;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BGMService extends Service {

    /**
     * Intent extra keys, each read as a boolean flag by onStartCommand.
     */
    public static String START_PLAY = "START_PLAY";
    public static String START_SELECTED_PLAY = "START_SELECTED_PLAY";
    /**
     * Index into bgmIdArray, not a track id; because it is static, it keeps its value across
     * service instances.
     */
    private static int prevBgmIndex = 0;
    /**
     * Keys are positive ids, and each stored BGM has the negated key as its id, which
     * playSelectedMusic reverses. Keys 3 and 4 are absent from bgmIdArray, so only a selection can
     * reach them.
     */
    private static Map<Integer, BGM> bgmMap = new HashMap<Integer, BGM>();
    /**
     * Keys that random playback chooses from; each must exist in bgmMap, or play() sets nothing
     * up.
     */
    private static int[] bgmIdArray = {1, 2, 5, 6, 7, 8};

    private MediaPlayer mediaPlayer = null;
    /**
     * True from a successful setup until the delayed completion runnable runs; while it is true,
     * both play paths ignore new requests.
     */
    private boolean isPlaying = false;
    /**
     * Track chosen by play(), kept in a field because its prepared listener reads the title later.
     */
    private BGM bgm = null;

    private int bgmIndex = 0;

    static {
        BGM bgm = new BGM(-8, "Attack on Titan Heavy Metal Edition.mp3", "Heavy");
        bgmMap.put(8, bgm);

        bgm = new BGM(-1, "Attack on Titan Meets Metal.mp3", "Meets");
        bgmMap.put(1, bgm);

        bgm = new BGM(-2, "Dragon Ball Super goes metal.mp3", "Dragon Ball Super");
        bgmMap.put(2, bgm);

        bgm = new BGM(-3, "Dragon Ball Super Limit Break X Survivor.mp3", "Limit Break ");
        bgmMap.put(3, bgm);

        bgm = new BGM(-4, "Naruto Shippuden.mp3", "Naruto Shippuden");
        bgmMap.put(4, bgm);

        bgm = new BGM(-5, "Sayonara Moon Town Boruto.mp3", "Sayonara Moon Town");
        bgmMap.put(5, bgm);

        bgm = new BGM(-6, "ONE PIECE Believe.mp3", "Believe");
        bgmMap.put(6, bgm);

        bgm = new BGM(-7, "One Piece Meets Metal.mp3", "Meets");
        bgmMap.put(7, bgm);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_PLAY is checked first, so an intent with both flags only starts random play; a
        // null intent does nothing.
        if (intent != null && intent.getBooleanExtra(START_PLAY, false)) {
            play();
        } else if (intent != null && intent.getBooleanExtra(START_SELECTED_PLAY, false)) {
            final BGM selectedBgm = (BGM) intent.getSerializableExtra("selectedBgm");
            playSelectedMusic(selectedBgm);
        }
        // If the process is killed, the service is not restarted unless start intents are pending.
        return Service.START_NOT_STICKY;
    }

    private void playSelectedMusic(final BGM selectedBgm) {
        // A selection that arrives while a track is being set up or playing is dropped, not
        // queued.
        if (!isPlaying) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                // reset returns a reused player to its idle state, so setDataSource can be called
                // again.
                mediaPlayer.reset();
            }

            try {
                boolean isBgmReady = false;
                // Negative ids refer to the bundled sample tracks
                if (selectedBgm.getId() < 0) {
                    // For example, id -5 looks up key 5 and opens that file under sample/ in the
                    // assets; an unknown key leaves isBgmReady false.
                    BGM bgm = bgmMap.get(-selectedBgm.getId());
                    if (bgm != null) {
                        AssetFileDescriptor afd = getAssets().openFd("sample/" + bgm.getFileName());
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        isBgmReady = true;
                    }
                } else {
                    // A non-negative id uses the file name directly as a path for setDataSource.
                    if (selectedBgm.getFileName() != null) {
                        mediaPlayer.setDataSource(selectedBgm.getFileName());
                        isBgmReady = true;
                    }
                }

                if (isBgmReady) {
                    mediaPlayer.setLooping(false);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setVolume(0.4f, 0.4f);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Receivers of the refresh_bgm broadcast get the title before playback
                            // starts.
                            Intent intent = new Intent("refresh_bgm");
                            intent.putExtra("title", selectedBgm.getTitle());
                            sendBroadcast(intent);
                            mediaPlayer.start();
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // After two seconds on the calling thread's looper, starts a random
                            // track if the preference allows and the service still holds its player.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared before play() is called, since play() does nothing
                                    // while the flag is set.
                                    isPlaying = false;
                                    if (mediaPlayer != null && PrefManager.isBgmOn()) {
                                        play();
                                    }
                                }
                            }, 2000);
                        }
                    });

                    // Set only when a source was given, so a failed lookup or a thrown exception
                    // leaves the service ready for another request.
                    isPlaying = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void play() {
        if (!isPlaying) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                mediaPlayer.reset();
            }

            try {
                // Pick a random bundled track other than the previous one
                do {
                    // With six ids, Math.random() in [0,1) gives indexes 0 to 5. A draw equal to
                    // the previous index is retried, so because prevBgmIndex starts at 0, the
                    // first pick after the class loads is never index 0.
                    bgmIndex = (int) (Math.random() * bgmIdArray.length);
                } while (bgmIndex == prevBgmIndex);
                prevBgmIndex = bgmIndex;
                bgm = bgmMap.get(bgmIdArray[bgmIndex]);

                if (bgm != null) {
                    AssetFileDescriptor afd = getAssets().openFd("sample/" + bgm.getFileName());
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();

                    mediaPlayer.setLooping(false);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setVolume(0.4f, 0.4f);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Intent intent = new Intent("refresh_bgm");
                            intent.putExtra("title", bgm.getTitle());
                            sendBroadcast(intent);
                            mediaPlayer.start();
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isPlaying = false;
                                    // Unlike the selected-track path, this restart does not check
                                    // PrefManager.isBgmOn(); a null player after stop() skips it.
                                    if (mediaPlayer != null) {
                                        play();
                                    }
                                }
                            }, 2000);
                        }
                    });

                    isPlaying = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling the player also makes any pending delayed restart skip play().
        stop();
    }

    private void stop() {
        // A player kept after a failed lookup is released too.
        if (isPlaying || mediaPlayer != null) {
            isPlaying = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Also removes the notification if the service was made foreground.
            stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }
}
