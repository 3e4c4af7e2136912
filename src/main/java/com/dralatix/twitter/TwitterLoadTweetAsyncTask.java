/*
 * Searches for up to 50 tweets containing the given hashtag off the UI thread and hands them to a
 * LoadTweetResponder. The responder's loadingTweets is called before the search and its
 * tweetsLoaded after, both on the UI thread. A failed search yields null rather than an exception.
 */
package com.dralatix.twitter;

import android.content.Context;
import android.os.AsyncTask;

import com.twitterapime.search.LimitExceededException;
import com.twitterapime.search.Query;
import com.twitterapime.search.QueryComposer;
import com.twitterapime.search.SearchDevice;
import com.twitterapime.search.Tweet;

import java.io.IOException;
import java.util.ArrayList;

public class TwitterLoadTweetAsyncTask extends AsyncTask<Void, Void, Tweet[]>{
	
	private ArrayList<Tweet> tweetsList = new ArrayList<Tweet>();
	private LoadTweetResponder responder;
	private String twitterHashCode;
	private Context twitterContext;
	
	public TwitterLoadTweetAsyncTask(LoadTweetResponder responder, String hashCode, Context context){
		super();
		this.responder=responder;
		twitterHashCode=hashCode;
		twitterContext=context;
	}
	
	@Override
	protected Tweet[] doInBackground(Void... params) {
		Tweet[] tweetArray = null;
		Query query;
		SearchDevice searchDevice = SearchDevice.getInstance();
		// The search asks for up to 50 results and keeps only tweets containing all the terms of
		// the hashtag.
		query = QueryComposer.resultCount(50);
        query=QueryComposer.append(QueryComposer.containAll(twitterHashCode), query);
		try{
        	tweetArray = searchDevice.searchTweets(query);
        } catch (IOException e){
			e.printStackTrace();
        } catch (LimitExceededException e){
			e.printStackTrace();
		}
		return tweetArray;
	}

	/**
	 * This runs on the UI thread before doInBackground, so the responder can show progress.
	 */
	public void onPreExecute(){
		responder.loadingTweets();
	}
	
	public void onPostExecute(Tweet[] result){
		responder.tweetsLoaded(result);
	}
	
	public interface LoadTweetResponder{
		public void loadingTweets();
		public void tweetsLoaded(Tweet[] tweetResponse);
	}
	
}
