package app.core;

/**
 * In-memory state of the rating prompt: markers prepared so far (also kept in the preferences
 * under "AskForRatingsV3_MarkerPreparedCount").
 */
public enum RatingPrompt
{
	INSTANCE;

	public int preparedMarkerCount;
}
