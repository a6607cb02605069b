package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * 表示某个上下文中的某个动作.
 *
 */
class ActionAdapter extends ComponentAction {
	final AppContext3 owner;

	/**
	 * 构造关联到某个对象的动作.
	 * @param owner the object
	 * @param owner2 - 传给父类的对象
	 * @param name - 名称
	 * @param icon - 组件
	 */
	ActionAdapter(AppContext3 owner, Object owner2, String name, Component icon) {
		super(owner2,name,icon);
		this.owner=owner;
	}

	/**
	 * 关联到事件, 请求 owner 对象去处理.
	 * @param e 触发本方法的事件
	 */
	
	@Override
	public void actionPerformed(ActionEvent e) {owner.runAction();}
}
