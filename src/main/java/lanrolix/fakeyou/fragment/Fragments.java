/*
 * Tab indices that the fragments pass to the tab host's setCurrentTab.
 */
package lanrolix.fakeyou.fragment;

public class Fragments {
	
	public static final int
	HOME=0,
	CALLTYPE=1,
	CALL=2,
	MESSAGE=3,
	BALANCE=4,
	BATTERY=5,
	SCHEDULE=6,
	MORE=7,
	HELP=8,
	INFO=9,
	SHARE=10,
	SETTING=11,
	BACKGOURND=12,
	FONT=13;
	
	
}
