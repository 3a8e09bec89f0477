/* Stand-in for the live-show SDK (com.tortatix.show.sdk): the artist of a room. */
package com.tortatix.show.sdk.model;

public class Artist {
    private final Data data;

    public Artist(String roomId, boolean resident) {
        data = new Data(roomId, resident);
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{\"roomId\":\"" + data.roomId + "\",\"resident\":" + data.resident + "}";
    }

    public static class Data {
        private final String roomId;
        private final boolean resident;

        Data(String roomId, boolean resident) {
            this.roomId = roomId;
            this.resident = resident;
        }

        public boolean isResident() {
            return resident;
        }
    }
}
