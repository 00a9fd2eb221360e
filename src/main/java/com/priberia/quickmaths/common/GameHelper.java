/*
 * Game utilities that build questions, answer choices, scores and feedback from the chosen level
 * and category, and also hold static networking helpers. The level and category names are compared
 * against string resources, so the caller passes the same texts the resources hold. Random values
 * all come from one RangeRandom instance, whose bounds are inclusive at both ends. The network
 * helpers parse query and fragment parameters into a Bundle, encode a Bundle as a GET query or a
 * multipart POST body, and read the response back as text. The dialog and feedback helpers cast
 * the context to Activity, so they need an Activity context.
 */
package com.priberia.quickmaths.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.priberia.quickmaths.EasyQuestionAnswerActivity;
import com.priberia.quickmaths.FinishLevelActivity;
import com.priberia.quickmaths.GameOverActivity;
import com.priberia.quickmaths.HardQuestionAnswerActivity;
import com.priberia.quickmaths.MediumQuestionAnswerActivity;
import com.priberia.quickmaths.R;
import com.priberia.quickmaths.model.Question;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class GameHelper {
	
	/**
	 * Shared by generateOperands, randomInRange and, through it, randomScaledValue and
	 * showAnswerFeedback.
	 */
	RangeRandom random;
	
	public GameHelper() {
		this.random = new RangeRandom();
	}
	
	public static Bundle parseUrlParams(String url) {
		Bundle params = new Bundle();
		if (url != null) {
			// Each "&"-separated piece is kept only if it splits into exactly two parts on "=".
			// For "a=1&b&c=2=3" only a=1 survives.
			String array[] = url.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				if (v.length == 2) {
					params.putString(URLDecoder.decode(v[0]), URLDecoder.decode(v[1]));
				}
			}
		}
		return params;
	}
	
    public static String buildMultipartBody(Bundle parameters, String boundary) {
        if (parameters == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            if (!(parameter instanceof String)) {
                // ignore non-strings
                continue;
            }
            // Each string entry becomes one form-data part and is closed by a boundary line;
            // httpRequest writes the opening boundary before this text.
            sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + parameter);
            sb.append("\r\n" + "--" + boundary + "\r\n");
        }
        return sb.toString();
    }

    public static String encodeParams(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            if (!(parameter instanceof String)) {
                // ignore non-strings
                continue;
            }
            if (!first) {
                sb.append("&");
            } else {
                first = false;
            }
            // Keys and values are URL-encoded separately, so "a b"="x&y" becomes a+b=x%26y.
            sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(parameters.getString(key)));
        }
        return sb.toString();
    }
    
    /**
     * Parses the given text as a number and multiplies it by a random factor between 2 and 5.
     * @param text number text
     * @return scaled value
     */
    private double randomScaledValue(String text) {
    	double mul = Double.parseDouble(text);

    	// The factor is an integer from 2 to 5 inclusive, so "7" gives 14, 21, 28 or 35. A text
    	// that is not a number throws NumberFormatException, which generateWrongAnswers catches.
    	int randomScale = randomInRange(2, 5);
    	return mul * randomScale;
    }

    public static String httpRequest(String requestURL, String method, Bundle params) throws IOException {
    	URL url = null;
    	
        String fullUrl = null;
        if (method.equals("GET")) {
        	// GET sends every string parameter in the query string and writes no body.
        	fullUrl = requestURL + "?" + encodeParams(params);
        } else {
        	fullUrl = requestURL;
        }
        url = new URL(fullUrl);
                
        // The connection is wrapped by Firebase Performance instrumentation before use.
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
        conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " FacebookAndroidSDK");

        if (!method.equals("GET")) {
            Bundle dataparams = new Bundle();
            // Byte-array entries are collected apart so they can be sent as file parts after the
            // string parts.
            for (String key : params.keySet()) {
                Object parameter = params.get(key);
                if (parameter instanceof byte[]) {
                    dataparams.putByteArray(key, (byte[]) parameter);
                }
            }

            // use method override
            if (!params.containsKey("method")) {
                // This and the access_token rewrite below change the caller's Bundle in place.
                params.putString("method", method);
            }

            if (params.containsKey("access_token")) {
                String decodedToken = URLDecoder.decode(params.getString("access_token"));
                params.putString("access_token", decodedToken);
            }

            conn.setRequestMethod("POST");
            String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
            
            // The body is an opening boundary, then the string parts, then one part per byte
            // array, each part followed by a boundary line.
            os.write(("--" + BOUNDARY + "\r\n").getBytes());
            os.write(buildMultipartBody(params, BOUNDARY).getBytes());
            os.write(("\r\n" + "--" + BOUNDARY + "\r\n").getBytes());
            
            if (!dataparams.isEmpty()) {
                for (String key : dataparams.keySet()) {
                    os.write(("Content-Disposition: form-data; filename=\"" + key + "\"\r\n").getBytes());
                    os.write(("Content-Type: content/unknown" + "\r\n" + "\r\n").getBytes());
                    os.write(dataparams.getByteArray(key));
                    os.write(("\r\n" + "--" + BOUNDARY + "\r\n").getBytes());
                }
            }
            os.flush();
        } 
        
        String response = "";
        try {
            response = readStream(conn.getInputStream());
        } catch (FileNotFoundException e) {
            // An error status makes getInputStream throw FileNotFoundException, so the error body
            // is read instead.
            response = readStream(conn.getErrorStream());
        }
        
        return response;
    }
    
	public static Bundle parseRedirectUrl(String url) {
		// The custom scheme text is rewritten to http so java.net.URL can parse the address.
		// Fragment parameters are merged last and override query parameters with the same key. A
		// malformed address returns an empty Bundle.
		String result = url.replace("fbconnect", "http");

		Bundle retval = new Bundle();
		
		try {
			URL u = new URL(result);
			retval = parseUrlParams(u.getQuery());
			Bundle v = parseUrlParams(u.getRef());
			retval.putAll(v);
		} catch (MalformedURLException e) {
		} 
		return retval;
	}
	
	private static String readStream(InputStream inputStream) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream), 1000);
		// readLine drops line breaks, so lines of several-line responses are joined with no
		// separator.
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line);
		}
		inputStream.close();
		return sb.toString();
	}
	
	public static void confirmExit(final Context context) {
	    new AlertDialog.Builder(context, R.style.ThemedAlertDialog)
	    .setTitle(context.getString(R.string.app_name))
	    .setMessage(context.getString(R.string.exit_confirmation_message))
	    .setPositiveButton(R.string.exit_confirmation_postitive, new DialogInterface.OnClickListener() {
	    	
	        public void onClick(DialogInterface dialog, int which) {
	            // Continue with exit
	        	dialog.dismiss();
	        	((Activity) context).finish();
	        }
	     })
	    .setNegativeButton(R.string.exit_confirmation_negative, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        }
	     })
	    .setCancelable(false)
	    .create()
	    .show();
	}
	
	public ArrayList<String> generateOperands(int count, double min, double max) {
		ArrayList<String> list = new ArrayList<String>();
		
		for (int i = 0; i < count; i++) {
			// Each value is truncated to an int and stored as text. With min 1 and max 20 every
			// entry lies from "1" to "20".
			list.add(i, String.valueOf((int) random.nextInRange(min, max)));
		}
		
		return list;
	}
	
	public int randomInRange(int min, int max) {
		return (int) random.nextInRange(min, max);
	}
	
	/**
	 * Build an array of possible answers for a random question.
	 * @param operand number text used to derive a replacement option
	 * @param number originally calculated answer
	 * @param operator string specifying selected operator
	 * @return new array with answer options, empty for an unknown operator
	 */
	public ArrayList<Double> generateWrongAnswers(Context context, String operand, double number, String operator) {
		
		// Answer options list
		final ArrayList<Double> answers = new ArrayList<Double>();
		
		// The absolute value of the answer number
		double abs = number < 0 ? 0 - number : number;

		try {
			Double answerOptionOne = 0.0;
			Double answerOptionTwo = 0.0;
			Double answerOptionThree = 0.0;
			
			// Add answer options depending on the category selected
			if (operator.equalsIgnoreCase(context.getString(R.string.cat_add))) {	
				// Example for an answer of 25: the options are 35, 125 and 15.
				answerOptionOne = abs + 10;
				answerOptionTwo = abs + 100;
				answerOptionThree = abs - 10;
				answers.add(answerOptionOne);
				answers.add(answerOptionTwo);
			} else if (operator.equalsIgnoreCase(context.getString(R.string.cat_sub))) {
				answerOptionOne = abs + 10;
				// A positive option is negated when the answer is negative. For -15 (abs 15) this
				// gives -25, then -5 (it is already negative and stays), then -5.
				answerOptionOne = number < 0 && answerOptionOne != 0 && !(answerOptionOne < 0) ? 0 - answerOptionOne : answerOptionOne;
				answerOptionTwo = abs - 20;
				answerOptionTwo = number < 0 && answerOptionTwo != 0 && !(answerOptionTwo < 0) ? 0 - answerOptionTwo : answerOptionTwo;
				answerOptionThree = abs - 10;
				answerOptionThree = number < 0 && answerOptionThree != 0 && !(answerOptionThree < 0) ? 0 - answerOptionThree : answerOptionThree;
				answers.add(answerOptionOne);
				answers.add(answerOptionTwo);
			} else if (operator.equalsIgnoreCase(context.getString(R.string.cat_mul))) {
				answerOptionOne = abs + 10;
				answerOptionTwo = abs - 10;
				answers.add(answerOptionOne);
				answers.add(answerOptionTwo);
				
				// The text of answerOptionTwo includes ".0", so for 26.0 the length is 4 and the
				// third option is 36 + 100 = 136 when the answer is 36.
				int length = String.valueOf(answerOptionTwo).length();
				answerOptionThree = abs + Math.pow(10, length - 2);
				
				// Do not allow equality to any other answer option. Reassign random number if so.
				for (int i = 0; i < answers.size(); i++) {
					// For an answer of 15 the second option's text is "5.0", which has length 3,
					// so the third option becomes 15 + 10 = 25. That equals the first option, so
					// the third option is replaced with the scaled operand.
					if (answerOptionThree.doubleValue() == answers.get(i).doubleValue()) {
						answerOptionThree = randomScaledValue(operand);
						break;
					}
				}
			} else if (operator.equalsIgnoreCase(context.getString(R.string.cat_div))) {
				// Example for an answer of 4: the options are 5, 6 and 3.
				answerOptionOne = abs + 1;
				answerOptionTwo = abs + 2;
				answerOptionThree = abs - 1;
				answers.add(answerOptionOne);
				answers.add(answerOptionTwo);
			} else {
				return answers;
			}
			
			answers.add(answerOptionThree);
		} catch (NumberFormatException ex) {
			// When the operand cannot be parsed, the third option is never added and the list
			// keeps only two options.
			ex.printStackTrace();
		}
		
		return answers;
	}
	
	/**
	 * Check for Internet connectivity. If wireless or cellular network is abailable, return true.
	 * @param context
	 * @return true if connectivity available
	 */
	public boolean isNetworkAvailable(Context context)
	{
		if (context != null)
		{
			// The result is true only when mobile or Wi-Fi info reports both available and
			// connected-or-connecting. A null context or a null manager gives false.
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mgr != null)
			{
				NetworkInfo 
				mobNetInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), 
				wifiNetInfo = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				
				boolean mobNetAvailable = false, wifiNetAvailable = false;
				
				if (mobNetInfo != null)
					mobNetAvailable = mobNetInfo.isAvailable();
				
				if (wifiNetInfo != null)
					wifiNetAvailable = wifiNetInfo.isAvailable();
				
				// By default no connectivity
				boolean mobNetConnect = false, wifiNetConnect = false;
				
				// Get wireless / cellular connectivity status only if a network is available
				if (mobNetAvailable || wifiNetAvailable)
				{
					if (mobNetInfo != null)
						mobNetConnect = mobNetInfo.isConnectedOrConnecting();
					if (wifiNetInfo != null)
						wifiNetConnect = wifiNetInfo.isConnectedOrConnecting();
				}
				
				if (mobNetConnect || wifiNetConnect)
					return true;
				else
					return false;
			}
			else
				return false;
		}
		else
			return false;
	}
	
	public String formatAnswer(String text, double number) {
		String formattedNum = null;
		try {
			// The pattern has no fraction digits, so the number is rounded to a whole value with
			// DecimalFormat's default half-even rounding: 2.5 gives "2" and 3.5 gives "4".
			DecimalFormat format = new DecimalFormat("##");
			formattedNum = format.format(number);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return formattedNum;
	}
	
	/**
	 * Increment current level setting based on the current level and a few extra.
	 * @param coins coins so far
	 * @param score score so far
	 * @return level data with the incremented coins and score, or null on failure
	 */
	public Question updateScore(Context context, String level, int coins, int score) {
		
		Question levelData = new Question();
		
		// Easy adds 2, medium adds 5 and hard adds 10 to both coins and score; any other level
		// leaves them unchanged. Example: medium with 10 coins and a score of 40 gives 15 and 45.
		final int additional = 2;
		
		try {
			if (level.equalsIgnoreCase(context.getString(R.string.level_easy))) {
				coins += additional;
				score += additional;
			} else if (level.equalsIgnoreCase(context.getString(R.string.level_med))) {
				coins += (additional + 3);
				score += (additional + 3);
			} else if (level.equalsIgnoreCase(context.getString(R.string.level_hard))) {
				coins += (additional + 8);
				score += (additional + 8);
			}
			
			levelData.setCoins(coins);
			levelData.setScore(score);
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failure such as a null level returns null instead of a Question.
			return null;
		}
		
		return levelData;
	}
	
	public Question getQuestion(Context context, String level, String category) {
		
		Question game = new Question();
		
		// Easy level
		if (level.equalsIgnoreCase(context.getString(R.string.level_easy))) {
			game.setDifficulty(2);
			// Addition and subtraction
			if (category.equals(context.getString(R.string.cat_add)) || category.equals(context.getString(R.string.cat_sub))) {
				game.setOperandMin(1);
				game.setNumberMax(100);
			} else if (category.equals(context.getString(R.string.cat_mul))) {
				game.setOperandMin(1);
				game.setNumberMax(20);
			} else {
				game.setNumberMax(1);
				game.setOperandMax(10);
				
				// Operand for default: division
				game.setOperandMin(10);
				// In each division branch setOperandMax is called twice, and the last call passes
				// 20.
				game.setOperandMax(20);
			}
			
			// Level medium
		} else if (level.equalsIgnoreCase(context.getString(R.string.level_med))) {
			if (category.equals(context.getString(R.string.cat_add)) || category.equals(context.getString(R.string.cat_sub))) {
				game.setOperandMin(50);
				game.setNumberMax(500);
			} else if (category.equals(context.getString(R.string.cat_mul))) {
				game.setOperandMin(10);
				game.setNumberMax(50);
			} else {
				game.setNumberMax(10);
				game.setOperandMax(20);
				
				// Operand for default: division
				game.setOperandMin(10);
				game.setOperandMax(20);
			}
			game.setDifficulty(2);
			
			// Level hard
		} else if (level.equalsIgnoreCase(context.getString(R.string.level_hard))) {
			if (category.equals(context.getString(R.string.cat_add)) || category.equals(context.getString(R.string.cat_sub))) {
				game.setOperandMin(100);
				game.setNumberMax(1000);
				// Only hard addition and subtraction use difficulty 3. Hard division sets no
				// difficulty, and an unknown level sets no values at all.
				game.setDifficulty(3);
			} else if (category.equals(context.getString(R.string.cat_mul))) {
				game.setOperandMin(10);
				game.setNumberMax(80);
				game.setDifficulty(2);
			} else {
				game.setNumberMax(1);
				game.setOperandMax(50);
				
				// Operand for default: division
				game.setOperandMin(10);
				game.setOperandMax(20);
			}
		}
		
		return game;
	}

	/**
	 * Show custom toast notification to indicate result of number puzzle question.
	 * @param context context showing the toast
	 * @param correct true if answer was correct
	 */
	public void showAnswerFeedback(Context context, boolean correct) {
		
		// Random index to choose between image 1-6
		final int index = randomInRange(1, 6);
		
		Toast toast = new Toast(context);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation (LinearLayout.HORIZONTAL);
		ImageView img = new ImageView(context);
		TextView text = new FontTextView(context);
		text.setTypeface(Typeface.createFromAsset(context.getAssets(), "DKCrayonCrumble.ttf"));
		text.setTextSize(26);
		
		// Other contexts keep the view's default text color.
		if (context instanceof EasyQuestionAnswerActivity) {
			// Black
			text.setTextColor(Color.BLACK);
		} else if (context instanceof MediumQuestionAnswerActivity) {
			// Dark Green
			text.setTextColor(context.getResources().getColor(R.color.green));
		} else if (context instanceof HardQuestionAnswerActivity) {
			// White
			text.setTextColor(Color.WHITE);
		}
		
		String response = null;
		
		if (correct) {
			img.setImageResource(context.getResources().getIdentifier("smile" + index, "drawable", context.getPackageName()));
			// Only the first entry of each message array is ever shown.
			response = context.getResources().getStringArray(R.array.true_message)[0];
		} else {
			img.setImageResource(context.getResources().getIdentifier("sad" + index, "drawable", context.getPackageName()));
			response = context.getResources().getStringArray(R.array.fail_message)[0];
		}
		
		text.setText(response);
		linearLayout.addView(img);
		linearLayout.addView(text);
		toast.setView(linearLayout);
		toast.setDuration(Toast.LENGTH_SHORT);
		// The toast is centered horizontally and raised 500 pixels from the bottom.
		toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 500);
		toast.show();
	}
	
	public void showMessage(final Context context, final int resId, final boolean completed, final Bundle extras) {
		new AlertDialog.Builder(context, R.style.ThemedAlertDialog)
	    .setTitle(context.getString(R.string.app_name))
	    .setMessage(context.getString(resId))
	    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	            
	            // The next screen depends on completed and resId together. Level completed goes to
	            // FinishLevelActivity and game over goes to GameOverActivity, each with the
	            // extras. Any other completed message just finishes the activity. When completed
	            // is false the dialog only closes.
	            if (completed && (resId == R.string.level_completed)) {
	            	final Intent intent = new Intent(context, FinishLevelActivity.class);
	            	intent.putExtras(extras);
	            	context.startActivity(intent);
	            	((Activity) context).finish();
	            } else if (completed && (resId == R.string.game_over)) {
	            	final Intent intent = new Intent(context, GameOverActivity.class);
	            	intent.putExtras(extras);
	            	context.startActivity(intent);
	            	((Activity) context).finish();
	            } else if (completed) {
	            	((Activity) context).finish();
	            }
	        }
	     })
	    .setCancelable(false)
	    .create()
	    .show();

	}
	
	class RangeRandom extends Random {
		/**
		 * Random integer between given range
		 * @param min Range minimum
		 * @param max Range maximum
		 * @return A random integer between the range min and max
		 */
		public double nextInRange(double min, double max) {
			// nextInt(n) returns 0 to n-1, so adding min makes both bounds inclusive: (2, 5) gives
			// 2 + nextInt(4), which is 2 to 5. A max below min gives a bound of zero or less, and
			// nextInt throws IllegalArgumentException.
			return min + nextInt((int) ((max - min) + 1));
		}
	}
}
