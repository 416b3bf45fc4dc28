package lanrolix.fakeyou.model;

/**
 * One scheduled fake message, as stored in the Message table. Time is epoch ms, or -1 for a
 * message sent on shake; type is "receive" or "send"; tune is a ringtone URI or null.
 */
public class MessageBean {

	private int _id;
	private String number;
	private String body;
	private long time;
	private String type;
	private String tune;

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTune() {
		return tune;
	}

	public void setTune(String tune) {
		this.tune = tune;
	}

	/** One-line summary for the log. */
	public String getInfo() {
		return "id=" + _id + ", number=" + number + ", body=" + body + ", time=" + time + ", type=" + type
				+ ", tune=" + tune;
	}
}
