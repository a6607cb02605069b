package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * A scheduler to run jobs
 * 
 */
public class JobScheduler implements JobListener {
	
	// results reported after a job has ended
	public static final int FINISH_OK = 1;
	public static final int FINISH_NEXT_GROUP = 2;
	public static final int FINISH_ALL_DONE = 3;
	public static final int FINISH_JOB_DONE = 4;
	public static final int FINISH_NO_NAME = 5;
	public static final int FINISH_NO_GROUP = 6;
	public static final int FINISH_OTHER = 7;
	public static final int FINISH_START_REJECTED = 8;
	public static final int FINISH_START_FAILED = 9;
	
	// results of starting a group
	public static final int START_OK = 1;
	public static final int START_END = 2;
	public static final int START_REJECTED = 3;
	public static final int START_FAILED = 4;
	
	// event types
	public static final int TYPE_START = 1;
	public static final int TYPE_FINISH = 2;
	
	private static final String defaultName;
	
	private static final int DEFAULT_LEVEL = 1;

	private List<Context> jobs;
	
	private List<String> names;
	
	private List<Integer> limits;
	
	private double progress;
	
	private final EventListenerList listeners;
	
	private int index;
	
	private PropertyMap context;
	
	private static int flag;
	
	private static final String[] strings;
	
	public void addListener(JobEventListener listener) {
		JobEventListener[] l = this.listeners.getListeners(JobEventListener.class);
		for (int i = 0; i < l.length; i++) {
			if (l[i] == listener) {
				return;
			}
		}
		this.listeners.add(JobEventListener.class, listener);
	}
	
	public void removeListener(JobEventListener listener) {
		this.listeners.remove(JobEventListener.class, listener);
	}
	
	/**
	 * Removes all listeners for this scheduler
	 * 
	 */
	public void removeAllListeners() {
		if (listeners == null) {
			return;
		}
		JobEventListener[] l = this.listeners.getListeners(JobEventListener.class);
		for (int i = 0; i < l.length; i++) {
			this.listeners.remove(JobEventListener.class, l[i]);
		}
	}
	
	public JobEventListener[] getListeners() {
		return listeners.getListeners(JobEventListener.class);
	}
	
	public List<Context> getJobs() {
		return jobs;
	}
	
	/**
	 * Returns all the jobs for the specified name
	 * 
	 * @param name the name
	 * 
	 * @return all the jobs for the specified name
	 */
	public List<Context> getJobsFor(String name) {
		PropertyMap h = (PropertyMap)context.get(name);
		if (h == null) {
			return null;
		}
		return (ArrayList<Context>)h.get(strings[17]);
	}
	
	/**
	 * Creates a job scheduler with the jobs, the names of the groups, and the level
	 * 
	 * @param jobs a list of jobs
	 * @param names the names of the jobs
	 * @param level the level
	 */
	public JobScheduler(List<Context> jobs, List<String> names, int level) {
		this.jobs = new ArrayList<Context>();
		this.names = new ArrayList<String>();
		this.limits = new ArrayList<Integer>();
		this.progress = 0.0;
		this.listeners = new EventListenerList();
		this.index = 0;
		this.context = new PropertyMap();
		List<Integer> limits = new ArrayList<Integer>();
		if (names == null || names.size() == 0) {
			limits.add(level);
		}
		else {
			for (int i = 0; i < names.size(); i++) {
				limits.add(level);
			}
		}
		init(jobs, names, limits);
	}
	
	/**
	 * Creates a job scheduler with the jobs, the names of the groups, and the levels
	 * 
	 * @param jobs a list of jobs
	 * @param names the names of the jobs
	 * @param limits the levels
	 */
	public JobScheduler(List<Context> jobs, List<String> names, List<Integer> limits) {
		int offset = getFlagOffset();
		this.jobs = new ArrayList<Context>();
		this.names = new ArrayList<String>();
		this.limits = new ArrayList<Integer>();
		this.progress = 0.0;
		this.listeners = new EventListenerList();
		this.index = 0;
		this.context = new PropertyMap();
		init(jobs, names, limits);
		if (AppState.getCurrent() != null)
			setFlag(offset + 1);
	}

	private void init(List<Context> jobs, List<String> names, List<Integer> limits) {
		this.jobs = new ArrayList<Context>();
		this.jobs.addAll(jobs);
		this.names = new ArrayList<String>();
		this.limits = new ArrayList<Integer>();
		if (names != null) {
			this.names.addAll(names);
			this.limits.addAll(limits);
		}
		if (this.names.size() == 0) {
			this.names.add(strings[10]);
			if (limits == null || limits.size() == 0) {
				this.limits.add(DEFAULT_LEVEL);
			}
			else {
				this.limits.add(limits.get(0));
			}
		}
		this.context = new PropertyMap();
		Iterator<String> ns = this.names.iterator();
		while (ns.hasNext()) {
			String name = ns.next();
			PropertyMap h = new PropertyMap();
			context.put(name, h);
		}
		Iterator<Context> js = this.jobs.iterator();
		while (js.hasNext()) {
			Context job = js.next();
			String name = job.getGroupName();
			if (job.getGroupName() == null) {
				name = this.names.get(0);
			}
			PropertyMap h = (PropertyMap)context.get(name);
			List<Context> l = (ArrayList<Context>)h.get(strings[17]);
			if (l == null) {
				l = new ArrayList<Context>();
				h.put(strings[17], l);
			}
			l.add(job);
			job.addJobListener(this);
		}
		Iterator<String> ns2 = this.names.iterator();
		while (ns2.hasNext()) {
			String name = ns2.next();
			PropertyMap h = (PropertyMap)context.get(name);
			List<Context> l = (ArrayList<Context>)h.get(strings[17]);
			if (l != null) {
				List<Boolean> b = new ArrayList<Boolean>();
				Iterator<Context> contexts = l.iterator();
				while (contexts.hasNext()) {
					Context job = contexts.next();
					b.add(false);
				}
				h.put(strings[30], b);
			}
		}
	}
	
	public void dispose() {
		if (this.jobs != null) {
			this.jobs.clear();
			this.jobs = null;
		}
		if (this.names != null) {
			this.names.clear();
			this.names = null;
		}
		if (this.limits != null) {
			this.limits.clear();
			this.limits = null;
		}
		if (this.context != null) {
			this.context.clear();
			this.context = null;
		}
		removeAllListeners();
	}
	
	/**
	 * Gets the name of the job for the specified index
	 * 
	 * @param i the index
	 * 
	 * @return the name of the job for the specified index
	 */
	public String getName(int i) {
		String name = null;
		if (CollectionUtils.isEmpty((Collection)names) == false) {
			name = names.get(i);
		}
		return name;
	}
	
	public List<String> getNames() {
		return names;
	}
	
	public int execute() {
		return executeFrom(0);
	}
	
	public int executeFrom(int i) {
		if ((CollectionUtils.isEmpty((Collection)names) && i > 0) || i >= names.size()) {
			return START_END;
		}
		this.index = i;
		String name = getName(this.index);
		PropertyMap h = (PropertyMap)context.get(name);
		if (h == null) {
			report(TYPE_START, START_OK);
			return executeFrom(i + 1);
		}
		List<Context> l = (ArrayList<Context>)h.get(strings[36]);
		int count = 0;
		if (l != null) {
			count = l.size();
		}
		if (count == 0) {
			report(TYPE_START, START_OK);
			return executeFrom(i + 1);
		}
		int pending = getPendingCount();
		int toStart = limits.get(this.index);
		if (pending >= toStart) {
			toStart = 1;
		}
		else {
			toStart = toStart - pending;
		}
		int started = 0;
		List<Boolean> b = (ArrayList<Boolean>)h.get(strings[31]);
		Iterator<Context> contexts = l.iterator();
		while (contexts.hasNext()) {
			Context job = contexts.next();
			if (started >= toStart) {
				break;
			}
			if (job.isDone() == false) {
				b.set(started, true);
				job.execute();
				started++;
			}
			else {
				break;
			}
		}
		report(TYPE_START, START_OK);
		return START_OK;
	}
	
	private int executeJob(Context job) {
		String name = getName(this.index);
		if (name == null) {
			report(TYPE_FINISH, FINISH_NO_NAME);
			return FINISH_NO_NAME;
		}
		PropertyMap h = (PropertyMap)context.get(name);
		if (h == null) {
			report(TYPE_FINISH, FINISH_NO_GROUP);
			return FINISH_NO_GROUP;
		}
		List<Context> jobs = (ArrayList<Context>)h.get(strings[17]);
		if (job != null) {
			int count = 0;
			Iterator<Context> js = jobs.iterator();
			while (js.hasNext()) {
				Context j2 = js.next();
				if (j2.isDone() || j2.isCancelled()) {
					count++;
				}
			}
			report(TYPE_FINISH, FINISH_JOB_DONE, job);
		}
		// set when the current group is finished and the next one has to start
		boolean next = false;
		if (jobs == null || jobs.size() == 0) {
			if (this.index == this.names.size() - 1) {
				Log.LOGGER.error(strings[37]);
				report(TYPE_FINISH, FINISH_ALL_DONE);
				return FINISH_ALL_DONE;
			}
			next = true;
		}
		else {
			int pending = getPendingCount();
			int limit = limits.get(this.index);
			if (pending < limit) {
				List<Boolean> b = (ArrayList<Boolean>)h.get(strings[30]);
				int waiting = 0;
				Iterator<Boolean> bs = b.iterator();
				while (bs.hasNext()) {
					boolean value = bs.next();
					if (value) {
						continue;
					}
					waiting++;
				}
				if (waiting == 0) {
					next = true;
					Iterator<Context> it = jobs.iterator();
					while (it.hasNext()) {
						Context j3 = it.next();
						if (!j3.isDone() && !j3.isCancelled()) {
							next = false;
						}
					}
				}
				else {
					int toStart = limit - pending;
					int position = 0;
					int started = 0;
					Iterator<Context> it = jobs.iterator();
					while (it.hasNext()) {
						Context j4 = it.next();
						if (j4.isStarted() == false) {
							j4.execute();
							b.set(position, true);
							started++;
							if (started == toStart) {
								break;
							}
						}
						position++;
					}
				}
			}
		}
		if (next) {
			this.names.size();
			int state = executeFrom(this.index + 1);
			switch (state) {
			case JobScheduler.START_END:
				report(TYPE_FINISH, FINISH_ALL_DONE);
				return FINISH_ALL_DONE;
			case JobScheduler.START_REJECTED:
				report(TYPE_FINISH, FINISH_START_REJECTED);
				return FINISH_START_REJECTED;
			case JobScheduler.START_FAILED:
				report(TYPE_FINISH, FINISH_START_FAILED);
				return FINISH_START_FAILED;
			}
			report(TYPE_FINISH, FINISH_NEXT_GROUP);
			return FINISH_NEXT_GROUP;
		}
		report(TYPE_FINISH, FINISH_OK);
		return FINISH_OK;
	}
	
	/**
	 * Gets the number of pending tasks
	 * 
	 * @return the number of pending tasks
	 */
	public int getPendingCount() {
		int count = 0;
		int finished = 0;
		int cancelled = 0;
		for (String name: names) {
			PropertyMap h = (PropertyMap)context.get(name);
			List<Context> l = (ArrayList<Context>)h.get(strings[17]);
			if (l == null) {
				continue;
			}
			for (Context job: l) {
				if (job.isStarted() == false) {
					continue;
				}
				count++;
				if (job.isDone()) {
					finished++;
					continue;
				}
				else if (job.isCancelled()) {
					cancelled++;
				}
			}
		}
		return count - finished - cancelled;
	}
	
	public void fireEvent(int kind, int state, Context job, int index, double progress) {
		JobEvent event = null;
		for (JobEventListener listener : getListeners()) {
			if (event == null) {
				PropertyMap h = new PropertyMap();
				h.put(strings[34], this);
				h.put(strings[20], kind);
				h.put(strings[18], state);
				h.put(strings[6], this.index);
				h.put(strings[1], this.progress);
				if (job != null) {
					h.put(strings[28], job);
				}
				event = new JobEvent(h);
			}
			listener.onJobEvent(event);
		}
	}
	
	public void report(int kind, int state) {
		fireEvent(kind, state, null, this.index, this.progress);
	}
	
	public void report(int kind, int state, Context job) {
		fireEvent(kind, state, job, this.index, this.progress);
	}

	@Override
	public void onTaskStarted(TaskEvent evt) {
		
	}
	
	@Override
	public void onTaskPaused(TaskEvent evt) {
		
	}
	
	@Override
	public void onTaskQueued(TaskEvent evt) {
		
	}
	
	@Override
	public void onTaskDone(TaskEvent evt) {
		Context job = null;
		if (CollectionUtils.isEmpty((Collection)jobs) == false) {
			PropertyMap h = evt.getProperties();
			job = (Context)h.get(strings[19]);
			this.progress += (double)1 / (double)jobs.size();
			if (job != null) {
				job.removeJobListener(this);
				if (jobs.indexOf(job) == -1) {
					Log.LOGGER.error(strings[26] + job.getName() + strings[11]);
					return;
				}
			}
		}
		executeJob(job);
	}
	
	@Override
	public void onTaskFailed(TaskEvent evt) {
		Context job = null;
		if (CollectionUtils.isEmpty((Collection)jobs) == false) {
			PropertyMap h = evt.getProperties();
			job = (Context)h.get(strings[19]);
			if (job != null) {
				job.removeJobListener(this);
			}
		}
		executeJob(null);
	}
	
	@Override
	public void onTaskCancelled(TaskEvent evt) {
		
	}
	
	@Override
	public void onTaskTimeout(TaskEvent evt) {
		executeJob(null);
	}
	
	public static String describe(JobEvent evt) {
		if (evt == null) {
			return "";
		}
		PropertyMap h = evt.getProperties();
		if (h == null) {
			return "";
		}
		JobScheduler jobScheduler = (JobScheduler)h.get(strings[7]);
		int type = (Integer)h.get(strings[8]);
		int state = (Integer)h.get(strings[14]);
		int index = (Integer)h.get(strings[22]);
		String resp = "";
		switch (type) {
		case TYPE_START:
			try {
				String name = jobScheduler.getName(index);
				resp = strings[25] + name + strings[2];
			}
			catch (Exception ex) {
				resp = strings[29];
			}
			switch (state) {
			case START_OK:
				resp += strings[35];
				break;
			case START_END:
				resp += strings[21];
				break;
			case START_REJECTED:
				resp += strings[12];
				break;
			case START_FAILED:
				resp += strings[24];
				break;
			}
			break;
		case TYPE_FINISH:
			resp = strings[33];
			switch (state) {
			case FINISH_OK:
				resp += strings[32];
				break;
			case FINISH_NEXT_GROUP:
				try {
					String name = jobScheduler.getName(index);
					resp += strings[3] + name;
				}
				catch (Exception ex) {
					resp += strings[27];
				}
				break;
			case FINISH_ALL_DONE:
				resp += strings[0];
				break;
			case FINISH_JOB_DONE:
				resp += strings[5];
				break;
			case FINISH_NO_NAME:
				resp += strings[13];
				break;
			case FINISH_NO_GROUP:
				resp += strings[4];
				break;
			case FINISH_OTHER:
				resp += strings[9];
				break;
			case FINISH_START_REJECTED:
				resp += strings[15];
				break;
			case FINISH_START_FAILED:
				resp += strings[16];
				break;
			}
			break;
		}
		return resp;
	}
	
	public static void setFlag(int value) {
		flag = value;
	}
	
	public static int getFlag() {
		return flag;
	}
	
	public static int getFlagOffset() {
		if (getFlag() == 0) {
			return 53;
		}
		return 0;
	}
	
	static {
		String[] decoded = new String[38];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0016';
		JobScheduler.setFlag(103);
		int key = 51;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 105;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 2;
					break;
				}
				chars[j] = (char)(chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// switch to the second block of encoded strings
			data = "";
			dataLength = data.length();
			partLength = '\u0005';
			pos = -1;
			key = 60;
			lastBlock = true;
		}
		strings = decoded;
		defaultName = strings[23];
	}
	
}
