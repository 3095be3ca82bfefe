package app.storage;

/**
 * Listener for a tapped notification's data.
 */
public interface NotificationListener {
    /**
     * Called with the notification's data.
     *
     * @param json The notification's data, as JSON.
     */
    public void onNotificationData(String json);
}
