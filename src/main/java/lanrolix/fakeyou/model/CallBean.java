package lanrolix.fakeyou.model;

/**
 * One scheduled fake call, as stored in the Call table. Time is epoch ms, or -1 for a call on
 * shake; duration is in seconds; option is "true" when a call screen is shown; screen is the
 * index of the call screen layout; image is a Base64 PNG or null.
 */
public class CallBean {

	private int _id;
	private String name;
	private String number;
	private long time;
	private String type;
	private String tune;
	private String option;
	private long duration;
	private String image;
	private int screen;

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getScreen() {
		return screen;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}

	/** One-line summary for the log; the image is shown only as present or not. */
	public String getInfo() {
		return "id=" + _id + ", name=" + name + ", number=" + number + ", time=" + time + ", type=" + type
				+ ", tune=" + tune + ", option=" + option + ", duration=" + duration + ", image="
				+ (image != null) + ", screen=" + screen;
	}
}
