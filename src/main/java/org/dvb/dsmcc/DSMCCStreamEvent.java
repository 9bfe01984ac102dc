/*
 * Parses a BD-J stream event list into named events, each with playlist marks and payloads, and
 * notifies subscribed listeners when playback reaches a matching mark. initialize creates the
 * event and mapping vectors, then parses the object's buffer. parseStreamMessage fills events,
 * subscribe and unsubscribe maintain mappings, and the inner playback listener reads both. The
 * playback listener is registered with PlayerManager on the first subscription and removed when
 * mappings becomes empty or on finalization; subscribed records which of these holds.
 */
package org.dvb.dsmcc;

import com.britetec.PlaybackChangeListener;
import com.britetec.PlayerManager;
import com.prinerex.StringUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class DSMCCStreamEvent extends DSMCCStream {
	/**
	 * CBDJStreamEvent entries in the order they appear in the buffer; cleared and rebuilt on every
	 * parse.
	 */
	private Vector events;
	/**
	 * StreamEventMapping pairs of event ID and listener. A listener subscribed twice to one event
	 * has two entries and is notified twice.
	 */
	private Vector mappings;

	private boolean subscribed;

	//-----------------for BD-J------------
	private PlaybackChangeListener listener = new PlaybackChangeListener() {
		public void updatePlayItemChange(int pid) {
		}

		public void updatePlayListChange(int plid) {
			// Stores the current playlist as a five-character padded ID so it can be compared with
			// the IDs parsed from mark records.
			playListId = StringUtil.formatPadded(plid, 5);
		}

		public void updatePlayMarkChange(int npt) {
			// Until a playlist change has been seen, playListId is null and no mark can match.
			String playListId2 = playListId;
			
			for (int i=0; i<events.size(); i++){
				CBDJStreamEvent ev = (CBDJStreamEvent)events.get(i);
				Vector cui = ev.getPlayListMarks();
				for (int j=0; j<cui.size(); j++){
					CBDJPlayListMarks ui = (CBDJPlayListMarks)cui.get(j);
					if (ui.getPlayListID().equals(playListId2)){
						// A mark fires only when its playlist ID equals the current playlist and
						// its mark ID equals the reported value.
						if (ui.getMarkID() == npt){
							StreamEvent streamEvent = new StreamEvent((DSMCCStreamEvent)ev.getSource(), ev.getEventNPT(),
									ev.getEventName(), ev.getEventId(), ui.getPayload());

							for (Iterator it = mappings.iterator(); it.hasNext(); ) {
								StreamEventMapping temp = (StreamEventMapping) it.next();

								//check to see if this event is interested in this mapping
								if (ev.getEventId() == temp.nEventID) {
									//notify the listener
									temp.listener.receiveStreamEvent(streamEvent);
								}
							}
						}
					}
				}
			}
		}
	};
	
	private String playListId;
	
	public DSMCCStreamEvent(DSMCCObject dsmccStreamObject) throws NotLoadedException, IllegalObjectTypeException {
		super(dsmccStreamObject);
	}

	public DSMCCStreamEvent(String path) throws IOException, IllegalObjectTypeException {
		super(path);
	}

	public DSMCCStreamEvent(String tag, String path) throws IOException, IllegalObjectTypeException {
		super(tag, path);
	}

	public String[] getEventList() {
		// Names come back in parse order; an event list with no entries gives an empty array.
		String[] eventNames = new String[events.size()];

		Iterator it = events.iterator();
		int j = 0;

		while (it.hasNext()) {
			eventNames[j] = ((CBDJStreamEvent) it.next()).getEventName();
			j++;
		}

		return eventNames;
	}

	/**
	 * Subscribes to the first event whose name matches exactly and returns its ID, which is the
	 * value unsubscribe(int, ...) expects. An unknown name throws without changing mappings.
	 */
	public synchronized int subscribe(String eventName, StreamEventListener sel)
			throws UnknownEventException, InsufficientResourcesException {
		Iterator it = events.iterator();

		while (it.hasNext()) {
			CBDJStreamEvent tempEvent = (CBDJStreamEvent) it.next();

			if (tempEvent.getEventName().equals(eventName)) {
				StreamEventMapping sem = new StreamEventMapping(tempEvent.getEventId(), sel);
				mappings.add(sem);
								
				// The shared playback listener is registered once, however many mappings are
				// added.
				if (!subscribed) {
					PlayerManager.addPlaybackEventListener(listener);
					subscribed = true;
				}
					

				return tempEvent.getEventId();
			}
		}

		throw new UnknownEventException("Can't find event (name=" + eventName + ")");
	}

	/**
	 * Only checks that the ID exists in events; if sel has no mapping for it, nothing is removed
	 * and no exception is thrown.
	 */
	public synchronized void unsubscribe(int eventId, StreamEventListener sel) throws UnknownEventException {
		boolean nameFound = false;
		Iterator it = events.iterator();

		while (it.hasNext()) {
			CBDJStreamEvent event = (CBDJStreamEvent) it.next();

			if (event.getEventId() == eventId) {
				nameFound = true;

				break;
			}
		}

		if (!nameFound) {
			throw new UnknownEventException("Can't find event (ID=" + eventId + ")");
		}

		// Removes this listener's mappings for the event ID.
		for (it = mappings.iterator(); it.hasNext();) {
			StreamEventMapping sem = (StreamEventMapping) it.next();

			if (sem.nEventID == eventId && sem.listener == sel) {
				it.remove();
			}
		}

		// Unregisters from PlayerManager only after the last mapping of every listener is gone.
		if (subscribed && (mappings.size() == 0)) {
			PlayerManager.removePlaybackEventListener(listener);
			subscribed = false;
		}
	}

	/**
	 * Resolves the name to the ID of the first event with that name, then removes mappings the
	 * same way as the ID-based variant.
	 */
	public synchronized void unsubscribe(String eventName, StreamEventListener sel) throws UnknownEventException {
		boolean nameFound = false;
		int eventId = 0;
		Iterator it = events.iterator();

		while (it.hasNext()) {
			CBDJStreamEvent event = (CBDJStreamEvent) it.next();

			if (event.getEventName().equals(eventName)) {
				nameFound = true;
				eventId = event.getEventId();

				break;
			}
		}

		if (!nameFound) {
			throw new UnknownEventException("Can't find event (name=" + eventName + ")");
		}

		for (it = mappings.iterator(); it.hasNext();) {
			StreamEventMapping sem = (StreamEventMapping) it.next();

			if (sem.nEventID == eventId && sem.listener == sel) {
				it.remove();
			}
		}

		if (subscribed && (mappings.size() == 0)) {
			PlayerManager.removePlaybackEventListener(listener);
			
			subscribed = false;
		}
	}

	protected void finalize() {
		if (subscribed) {
			PlayerManager.removePlaybackEventListener(listener);

			subscribed = false;
		}
	}

	protected void initialize(DSMCCObject dsmccStreamObject) throws IOException, IllegalObjectTypeException {
		try {
			// A type error from the superclass is ignored; the stream-event check below decides
			// the type instead.
			super.initialize(dsmccStreamObject);
		} catch (IllegalObjectTypeException e) {
		}

		// parseStreamMessage returns early while events is still null, so these vectors must exist
		// before the parse below.
		events = new Vector(20);
		mappings = new Vector(20);

		subscribed = false;

		if (!this.m_dsmccObject.isStreamEvent()) {
			throw new IllegalObjectTypeException();
		}

		parseStreamMessage();
	}

	protected void parseStreamMessage() throws IOException {
		super.parseStreamMessage();

		if (events == null)
			return;

		events.clear();

		byte[] data = m_dsmccObject.getFileBuffer();
		int id;		
		int nameLength;
		int count;

		// unsigned view of the raw bytes
		int[] content = new int[data.length];
		
		for (int i = 0; i < content.length; i++) {
			if (data[i] < 0)
				content[i] = data[i] + 256;
			else
				content[i] = data[i];
		}		

		int end = data.length;

		if (8 > end)
			throw new IOException("The content of BD-J media time event list is wrong");

		// Bytes 6 and 7 hold the big-endian event count; the first event record starts at offset
		// 8.
		int s = (content[6] << 8) + content[7];

		int offset = 8;

		for (int i = 0; i < s; i++) {
			// Event record: one length byte, the name, an optional pad byte, then four bytes
			// holding the ID and the mark count.
			nameLength = content[offset++];

			if ((offset + nameLength > end)) {
				throw new IOException("The content of BD-J media time event list is wrong");
			}

			StringBuffer eventName = new StringBuffer(nameLength);

			for (int j = 0; j < nameLength; j++) {
				char eventNameChar = (char) data[offset + j];
				eventName.append(eventNameChar);
			}

			offset += nameLength;

			// Pads so the length byte plus the name cover an even number of bytes: a 3-byte name
			// adds no pad (1+3=4), a 4-byte name adds one (1+4=5).
			offset += (nameLength + 1) % 2;

			if (offset + 4 > end)
				throw new IOException("The content of BD-J media time event list is wrong");

			// The ID is the top 14 bits of two bytes: 0x01, 0x04 gives (1<<6)+(4>>2)=65. The next
			// two bytes give the mark count.
			id = (content[offset] << 6) + (content[offset + 1] >> 2);
			count = (content[offset + 2] << 8) + content[offset + 3];
			offset += 4;
			
			Vector payloads = new Vector(count);

			for (int j = 0; j < count; j++) {
				StringBuffer payloadID = new StringBuffer(5);

				// Each mark has a 10-byte header: five playlist ID characters, the mark ID in
				// bytes 6 and 7, and the payload length in byte 8. Bytes 5 and 9 are not read.
				if (offset + 10 > end)
					throw new IOException("The content of BD-J media time event list is wrong");
				
				payloadID.append((char) data[offset]);					
				payloadID.append((char) data[offset + 1]);					
				payloadID.append((char) data[offset + 2]);					
				payloadID.append((char) data[offset + 3]);					
				payloadID.append((char) data[offset + 4]);									
						
				int markId = (content[offset + 6] << 8)	+ content[offset + 7];
				int payloadLength = content[offset + 8];	
				offset += 10;
				
				if (offset + payloadLength > end){
					throw new IOException("The content of BD-J media time event list is wrong");
				}				
				byte[] pl2 = new byte[payloadLength];
				
				for (int i1=0;i1<payloadLength;i1++){
					pl2[i1] = data[offset+i1];
				}

				offset += payloadLength;

				payloads.add(new CBDJPlayListMarks(payloadID.toString(), markId, pl2));
			 
				// An odd payload length is followed by one pad byte, keeping the next record at an
				// even offset.
				offset += payloadLength % 2;

			}

			CBDJStreamEvent se = new CBDJStreamEvent(this, eventName.toString(), id, payloads);

			events.add(se);
		}
	}
}
