/*
 * Applies a boolean to field k0 of the player in owner.c.a. Only when the value actually changes
 * does it report this through m.f with code 23 and a dw1.
 */
package unnamed;

public final class ToggleRunnable implements Runnable{
	public final fs owner;
	public final boolean enabled;

	public ToggleRunnable(fs owner,boolean enabled){
		this.owner=owner;
		this.enabled=enabled;
	}

	@Override
	public void run(){
		final lw1 holder=this.owner.c;
		boolean value=this.enabled;
		int unused=ve6.a;
		ow1 player=holder.a;
		if(player.k0==value)return;
		player.k0=value;
		player.m.f(23,new dw1(
				value,
				2
		));
	}
}
