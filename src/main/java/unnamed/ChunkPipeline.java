package unnamed;

import annotations.NonNull;

import app.bundle.Defaults;
import core.LinearFilter;
import app.bundle.LoaderContext;

import geom.Point2d;
import geom.Vector32;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

public class ChunkPipeline
{
	private static final List<Point2f> kernelPoints;
	private static final int MAX_CACHE_BYTES = 10 * 1024 * 1024;
	private static final int TIMEOUT_MS=10000;
	private static boolean verbose;
	private static final String[] STRINGS;

	static
	{
		String[] decoded=new String[97];
		int count=0;
		String data="";
		int dataLength=data.length();
		char partLength='\u0007';
		int pos=-1;
		setVerbose(true);
		// the text table is stored masked in two sections, each part prefixed by its length
		parts:
		while(true)
		{
			int key=52;
			String part=data.substring(++pos, pos+partLength);
			int section=-1;
			while(true)
			{
				char[] chars=part.toCharArray();
				int j=0;
				do
				{
					int mask;
					switch(j%7)
					{
						case 0:
							mask=89;
							break;
						case 1:
							mask=45;
							break;
						case 2:
							mask=58;
							break;
						case 3:
							mask=87;
							break;
						case 4:
							mask=99;
							break;
						case 5:
							mask=76;
							break;
						default:
							mask=95;
							break;
					}
					chars[j]=(char)(chars[j]^(key^mask));
					j++;
				}
				while(j<chars.length);
				String value=new String(chars).intern();
				switch(section)
				{
					case 0:
						decoded[count++]=value;
						if((pos+=partLength)<dataLength)
						{
							partLength=data.charAt(pos);
							break;
						}
						STRINGS=decoded;

						kernelPoints=new ArrayList<>();
						kernelPoints.add(new Point2f(1.0f, 3.0f));
						kernelPoints.add(new Point2f(0.0f, 1.0f));
						kernelPoints.add(new Point2f(3.0f, 5.0f));
						for(float x=5.0f;x<50.0f;x+=2.0f)
						{
							kernelPoints.add(new Point2f(x, x+2.0f));
						}

						totalBytes=0;
						bytesIndexed=0;
						pointsDone=0;
						break parts;
					default:
						decoded[count++]=value;
						if((pos+=partLength)<dataLength)
						{
							partLength=data.charAt(pos);
							continue parts;
						}
						data="";
						dataLength=data.length();
						partLength='\n';
						pos=-1;
						break;
				}
				key=38;
				part=data.substring(++pos, pos+partLength);
				section=0;
			}
		}
	}

	public static final long REPORT_INTERVAL_MS=3000;
	static final int BLOCK_POINTS = 100000;
	public static final int DEFAULT_LIMIT = 500;
	private static final float MEMORY_THRESHOLD = 0.6f;
	private ArrayList<Block> pendingBlocks = new ArrayList<>();
	private Queue<Block> blockQueue = new ConcurrentLinkedDeque<>();
	private final PathIndex pathIndex;
	private boolean finished;
	private Plan plan;
	private ExecutorService diskExecutor;
	private ExecutorService writeExecutor;
	private ExecutorService readExecutor;
	private Pipeline pipeline;
	private int threadCount;
	private ScanTree tree=null;
	private long startTime;
	private ExecutorService singleExecutor;

	private String label="";

	int indexPath(String path) {
		pathIndex.addPath(path);
		return pathIndex.indexOf(path);
	}

	public static void offerBlock(List<Block> bl, int pendingLimit, Block block)
	{
		synchronized(bl)
		{
			if(bl==null)
			{
				return;
			}

			if(bl.size()<pendingLimit)
			{
				block.reset();
				bl.add(block);
			}
		}
	}

	public static Block pollBlock(List<Block> blocks)
	{
		synchronized(blocks)
		{
			if(blocks==null || blocks.isEmpty())
			{
				return null;
			}
			return blocks.remove(0);
		}
	}

	public static void addFreshBlock(List<Block> pendingBlocks,BlockSize blockSize)
	{
		synchronized(pendingBlocks)
		{
			if(pendingBlocks==null)
			{
				return;
			}
			pendingBlocks.add(new Block("",ByteBuffer.allocateDirect(BLOCK_POINTS*blockSize.bytesPerPoint()),BLOCK_POINTS));
		}
	}

	public static void clearBlocks(List<Block> blocks)
	{
		synchronized(blocks)
		{
			if(blocks==null || blocks.isEmpty())
			{
				return;
			}
			Block b=blocks.remove(0);
			b=null;
		}
	}
	private float progress=0;
	private float ratio=0;


	public ArrayList<Block> getPendingBlocks()
	{
		return pendingBlocks;
	}

	public Queue<Block> getBlockQueue()
	{
		return blockQueue;
	}
	public Queue<Block> getPipelineQueue()
	{
		return pipeline!=null?pipeline.getQueue():null;
	}
	private SourceMode getMode()
	{
		return getSettings().mode;
	}
	public Pipeline getPipeline()
	{
		return pipeline;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public ScanTree getTree()
	{
		return tree;
	}

	public float getProgressPercent()
	{
		return 100f*progress;
	}

	public float getRatioPercent()
	{
		return 100*ratio;
	}

	public Builder<ScanTree> getBuilder()
	{
		return builder;
	}

	public Settings getSettings()
	{
		return builder==null?null:builder.settings;
	}


	public int getBudget()
	{
		return budget;
	}

	public boolean isBusy()
	{
		return busy;
	}

	public void adjustBudget(int delta, int direction )
	{
		boolean quiet=isQuiet();
		// without the verbose flag the first step runs before the bound is checked
		for(int i = 0;(i==0 && quiet) || i<delta;i++)
		{
			if(direction==0)
			{
				clearBlocks(pendingBlocks);
				if(quiet)
				{
					addFreshBlock(pendingBlocks, getSettings().blockSize);
				}
			}
			else
			{
				addFreshBlock(pendingBlocks, getSettings().blockSize);
			}
		}

		if(direction==0)
		{
			budget -= delta;
		}
		if(direction!=0 || quiet)
		{
			budget += delta;
		}
	}



	public CompletableFuture<Exception> runAsync(Progress progress2, Consumer<String> logger){

		CompletableFuture<Progress> p=CompletableFuture.completedFuture(progress2);
		CompletableFuture<Consumer<String>> c=CompletableFuture.completedFuture(logger);
		return p.thenCombineAsync(c, this::runBuild);
	}
	protected Builder<ScanTree> builder;

	private long planSize;
	private long pointCount;
	private boolean busy=false;
	private int budget=DEFAULT_LIMIT;

	private static long totalBytes;
	private static long bytesIndexed;
	private static long pointsDone;


	public ChunkPipeline(Builder<ScanTree> builder2)
	{
		builder=builder2;
		pathIndex=new PathIndex(builder.settings,false);
	}
	public ChunkPipeline(@NonNull Settings s){
		builder=new Builder<>(ScanTree.class,null,s);
		pathIndex=new PathIndex(s,false);
	}

	public Exception runBuild(Progress p,Consumer<String> log){
		boolean verboseRun=isVerbose();
		if(p==null)
		{
			return runBuild(new Progress(),log);
		}

		if(log==null)
		{
			return runBuild(p,System.out::println);
		}

		getSettings().log=log;
		builder.setTimestamp(getSettings().date.getTime());

		long startTime=System.currentTimeMillis();
		log.accept(STRINGS[9]);
		log.accept(STRINGS[62]);
		this.startTime=System.currentTimeMillis();
		List<Point2> pp=initializeWorkers();
		if(CollectionUtils.isEmpty(pp))
		{
			return new IllegalArgumentException(STRINGS[90]);
		}
		planSize=plan.pointCount;
		pointCount=planSize;
		log.accept(STRINGS[44]+getMode().name());
		log.accept(STRINGS[34]+pointCount);
		int blockCount=pp.size();
		log.accept(STRINGS[82]+blockCount);

		AtomicBoolean idleFlag=new AtomicBoolean(false);

		builder.prepare();

		long memLimit = Runtime.getRuntime().maxMemory();
		budget = DEFAULT_LIMIT;
		try
		{
			// without the verbose flag the first block is allocated before the bound is checked
			for(int i = 0; (i==0 && !verboseRun) || i < budget; i++) {
				pendingBlocks.add(new Block("",ByteBuffer.allocateDirect(BLOCK_POINTS * getSettings().blockSize.bytesPerPoint()), BLOCK_POINTS));
			}
		}
		catch(Exception e)
		{
			busy=false;
			Log.logger.debug(Log.trace(e));
			log.accept(STRINGS[65]+e.getMessage());
			return e;
		}

		busy=true;
		log.accept(STRINGS[71]);
		ResultFile bounds;
		bounds=getMode().equals(SourceMode.MULTI_SOURCE)?
			ResultFile.from(getMode().mergeBounds(pp, getSettings())):
			ResultFile.isValid(builder.settings.boundsSource)?
				ResultFile.from(builder.settings.boundsSource):
				ResultFile.from(getMode().mergeBounds(pp, getSettings()));
		ResultFile result=buildResult(bounds.getOffset(), bounds.getSize(), getSettings().samples, getSettings().testSize);
		log.accept(STRINGS[39]+result);
		builder.result=result;
		diskExecutor.submit(()->{
			try
			{
				Metadata metadata=new Metadata();
				metadata.put(STRINGS[93],getSettings().sourcePath.getFileName());
				Exporter.export(result, new FileOutputStream(builder.getOutputFile()), getSettings().samples, Format.FLAT, getSettings(), metadata);

				pathIndex.scan(getSettings().outputPath);
				int indexed=pathIndex.count();
				log.accept(STRINGS[89]+indexed+STRINGS[61]);
			}
			catch(IOException e)
			{
				busy=false;
				Log.logger.error(STRINGS[6]);
				Log.logger.error(Log.trace(e));
				log.accept(STRINGS[7]);
			}
		});
		log.accept("");
		log.accept(STRINGS[76]);
		try
		{

			tree=new ScanTree(result,getSettings());
		}
		catch(Throwable e){
			Log.logger.debug(Log.trace(e));
			log.accept(STRINGS[51]+e.getMessage());
			busy=false;
			return new Exception(e);
		}

		CountDownLatch latch = new CountDownLatch(2);
		TileFile root=(TileFile)tree.getRoot();

		try
		{
			boolean started=false;
			if(root instanceof TileFile){
				pipeline = new Pipeline(writeExecutor, BLOCK_POINTS, blockQueue, pendingBlocks, getSettings(),root);

				pipeline.init(p,log);

				// progress monitor
				new Thread(()-> {
					boolean watch=isVerbose();
					Exception e=null;
					while (e==null && isBusy()){
						if(pipeline.hasChanged() || !watch){
							System.out.printf(STRINGS[40]);

							progress = pipeline.getProgress();
							pointCount=pipeline.getPointCount();
							ratio = (float) (totalBytes + bytesIndexed) / (pointCount * getSettings().blockSize.bytesPerPoint());
							p.accept(progress,ratio);
							int queued = pendingBlocks.size();
							int inPipeline = pipeline.getQueue().size();
							int writeQueue = blockQueue.size();
							String time=DateUtil.since(this.startTime);
							log.accept(STRINGS[58]
									+ queued + STRINGS[79] + inPipeline + STRINGS[8] + writeQueue
									+STRINGS[60]
									+time
									+"\r");

							System.out.printf(String.format(STRINGS[55], progress *100, ratio *100) + STRINGS[57]);
							try
							{
								if(pipeline.isFinished()){
									e=pipeline.getError();
									if(watch)
									{
										continue;
									}
								}
								Thread.sleep(1000);
							}
							catch(InterruptedException ex)
							{
								e= ex;
							}

						}
					}
					if(e!=null)
						log.accept(STRINGS[51]+e.getMessage());

				}).start();

				// memory monitor
				new Thread(()->{
					boolean running=true;
					while (running){
						running=isBusy() && (!pipeline.isFinished());
						Runtime rt = Runtime.getRuntime();
						long free = rt.freeMemory() + (memLimit - rt.totalMemory());
						String runtime=DateUtil.elapsed(getStartTime());
						if
						(free < (memLimit * 0.05) && !pipeline.lowMemory)
						{
							String msg= String.format(STRINGS[80],free);
							Log.logger.debug(msg+runtime);
							ChunkPipeline.appendLog(getSettings().outputPath.toString(),STRINGS[92],msg+runtime+"\n");
							log.accept(STRINGS[54]+msg);
							pipeline.lowMemory = true;
						}

						if
						(pipeline.lowMemory && free > (memLimit * 0.30)
						)
						{
							String msg= String.format(STRINGS[26],free);
							ChunkPipeline.appendLog(getSettings().outputPath.toString(),STRINGS[94],msg+runtime+"\n");
							Log.logger.debug(msg+runtime+"\n");
							log.accept(STRINGS[43]+msg);

							pipeline.lowMemory = false;
						}
					}
				}).start();

				Future<Boolean> blocksFuture = pipeline.start(new ArrayDeque<>(pp),
					pointCount, budget, threadCount
				).thenApplyAsync(aVoid -> {
					Log.logger.info(STRINGS[3]);
					return true;
				}).exceptionally(ex -> {
					Log.logger.error(STRINGS[59]);
					Log.logger.error(Log.trace(ex));
					Log.logger.error(STRINGS[74]);
					String errorMsg = Log.trace(ex);
					log.accept(STRINGS[51]+errorMsg);
					return false;
				}).thenApplyAsync(result1 -> {idleFlag.set(true);latch.countDown();
					return result1;
				});

				if(verboseRun)
				{
					Consumer<Long> writeListener=(l)->
					{
						float percent = (float)l / (pointCount * getSettings().blockSize.bytesPerPoint());
					};

					Future<Boolean> writeFuture= diskExecutor.submit(()->processBlocks(latch, blockQueue, pendingBlocks, this, idleFlag, getSettings(), builder, p, log));

					latch.await();
					boolean loadersDone = blocksFuture.get();

					boolean indexingDone= writeFuture.get();

					if(!loadersDone){
						String err = STRINGS[52];
						Log.logger.error(err);
						log.accept(STRINGS[51]+err);
					}
					if(!indexingDone){
						String err = STRINGS[31];
						Log.logger.error(err);
						log.accept(STRINGS[51]+err);
					}
					started=true;
				}
			}
			if(!started)
			{
				String msg=STRINGS[19];
				Log.logger.error(msg);
				log.accept(STRINGS[51]+msg);
				busy=false;
				return new IllegalArgumentException(msg);
			}
		}
		catch(InterruptedException e)
		{
			busy=false;
			Log.logger.error(STRINGS[16]);
			Thread.currentThread().interrupt();
			return e;
		}
		catch(ExecutionException e)
		{
			busy=false;
			Log.logger.error(STRINGS[78]);
			Log.logger.error(Log.trace(e));
			return e;
		} catch(Throwable t){
			busy=false;
			Log.logger.error(STRINGS[35]);
			Log.logger.error(Log.trace(t));
			return new Exception(t);
		}

		progress=pipeline.getProgress();
		ratio = (float) (totalBytes + bytesIndexed) / (pointCount * getSettings().blockSize.bytesPerPoint());

		System.out.println(STRINGS[88]);
		Log.logger.debug(String.format(STRINGS[64], (System.currentTimeMillis() - startTime) / 1000d));
		log.accept(String.format(STRINGS[83], (System.currentTimeMillis() - startTime) / 1000d));
		Log.logger.debug(String.format(STRINGS[17], pointCount));
		log.accept(String.format(STRINGS[28]  ,pointCount));
		exportTree(tree,builder.getOutputFile());

		builder.complete();
		builder.save();
		busy=false;
		String runtime=DateUtil.elapsed(this.startTime);
		Log.logger.info(STRINGS[4]+runtime);
		System.out.println(STRINGS[33]);
		System.out.println(STRINGS[85]);

		return pipeline.getError();
	}





	private ResultFile buildResult(Vector32 offset, double size,int samples, double testSize){

		double ratio=Math.pow(2, computeLevels(size,samples,testSize));
		double cubeSize=testSize*samples;
		ResultFile resultFile= new ResultFile();
		resultFile.setOffset(offset);
		resultFile.setExtent(cubeSize*ratio/2d);
		return resultFile;
	}

	private static int computeLevels(double boundsSize, int samples, double testSize){
		return (int)Math.ceil(Math.log(boundsSize/samples/testSize)/ Math.log(2));
	}



	private void exportTree(ScanTree builder, File output){

		try(PrintWriter writer=new PrintWriter(
			new BufferedOutputStream(
				new FileOutputStream(output,true)));)
			{
				builder.getRoot().traverse(Traversal.BREADTH_FIRST,(node)->{
					TileNode tileNode=(TileNode) node;
					tileNode.getKey();
					long length = tileNode.getLength();
					return true;
				});
			}
			catch (IOException e)
			{
				Log.logger.error(STRINGS[50]);
				Log.logger.error(Log.trace(e));
			} catch (Throwable t){
			Log.logger.error(STRINGS[48]);
			Log.logger.error(Log.trace(t));

		}
	}

	private synchronized List<Point2> initializeWorkers()
	{
		if(plan == null)
		{
			plan=createPlan();
		}
		List<Point2> bList = plan.blocks;

		if(writeExecutor==null)
		{
			Path nodeStore=plan.rootDrive;
			Path outputRoot=getSettings().outputPath.getRoot();
			writeExecutor=DriveExecutors.forDrive(nodeStore);
			diskExecutor=DriveExecutors.forDrive(outputRoot);
			readExecutor=DriveExecutors.forDrive(nodeStore);
			singleExecutor=Executors.newSingleThreadExecutor();
			int reserved=DriveExecutors.reservedThreads()+1;
			int threads=Runtime.getRuntime().availableProcessors()-reserved;
			if(threads<1)
			{
				Log.logger.warn(STRINGS[5]);
				threads=1;
			}

			if(threads>getSettings().maxThreads)
			{
				String warn= String.format(STRINGS[69], threads, reserved, getSettings().maxThreads, reserved);
				Log.logger.warn(warn);
				threads=Math.max(1, getSettings().maxThreads);
			}
			threadCount=threads;
		}
		return bList;
	}

	public static void appendLog(String s,String name, String msg)
	{
		try
		{
			BufferedWriter writer=new BufferedWriter(new FileWriter(s+""+name+STRINGS[22],true));
			writer.append(msg);
			writer.close();
		}
		catch(Exception e)
		{
			Log.logger.debug(Log.trace(e));
		}
	}

	private static boolean processBlocks(
		CountDownLatch lt,
		Queue<Block> pendingBlocks,
		ArrayList<Block> cachedBlocks,
		ChunkPipeline pipeline,
		AtomicBoolean loadersIdle,
		Settings settings,
		Builder<ScanTree> builder,
		Progress progress,
		Consumer<String> log)
	{
		boolean v=isVerbose();
		try
		{
			Map<TileFile, Entry> entryCache=new HashMap<>();
			String outputPath=settings.outputPath.toString();
			long startTime=System.currentTimeMillis();
			long entryBytes=0;
			int entriesFlushed=0;
			long timeRead=0;
			long timeWrite=0;
			byte[] buffer=new byte[BLOCK_POINTS*settings.blockSize.bytesPerPoint()];
			// without the verbose flag the queue is polled once before the exit check
			for(boolean first=true;;first=false)
			{
				if((v || !first) && loadersIdle.get() && pendingBlocks.isEmpty())
				{
					writeResults(pendingBlocks, settings, builder, log, entryCache);
					return true;
				}

				try
				{
					long t = System.nanoTime();
					Block b=pendingBlocks.poll();
					if(b!= null || !v){
						if(b.flagged)
						{
							String msg=STRINGS[72]+b.segment;
							appendLog(outputPath,STRINGS[87],msg+"\n");
							Log.logger.debug(msg+"\n");
							log.accept(msg);
							progress.skip(b.segment);
						}
						timeRead+=System.nanoTime()-t;
						if(b!=null)
						{
							t = System.nanoTime();
							int pushedBytes = b.pushToEntries(entryCache, buffer);
							if(pushedBytes+b.skipped()!=b.total())
							{
								System.out.println();
							}
							timeWrite += System.nanoTime() - t;
							entryBytes +=pushedBytes;
							entriesFlushed++;
							bytesIndexed+= b.skipped() ;
							pointsDone += b.total();
							if(b.marked)
							{
								appendLog(outputPath, STRINGS[0], STRINGS[36] + b.segment + "\n");
								Log.logger.debug(STRINGS[30] + b.segment + "\n");
								log.accept(STRINGS[30] + b.segment);
							}
							offerBlock(cachedBlocks, pipeline.getBudget(), b);
						}

						long timeWait = System.currentTimeMillis();
						if
						(!pendingBlocks.isEmpty() && timeWait <= startTime + TIMEOUT_MS)
						{
							// flush cached entries only when the queue is drained or the timeout passed
							continue;
						}
						double writeLatency= (timeWait - startTime)/ 1000d;
						int entry_mb= (int)(entryBytes /1048576);
						entriesFlushed=0;
						entryBytes =0;
						startTime=timeWait;

						List<Entry> cache=
							entryCache.values().stream().collect(Collectors.toList());
						Collections.sort(cache);
						Deque<Entry> entrySet=new ArrayDeque<>(cache);

						long m2=cache.stream().mapToLong(Entry::size).sum();
						long flushedBytes=0;
						int flushedFiles=0;
						for(boolean firstFlush=true;(!v && firstFlush) || m2> MAX_CACHE_BYTES;firstFlush=false)
						{
							Entry entryCandidate=entrySet.remove();
							int len=entryCandidate.size();
							entryBytes += len;
							totalBytes += len;
							m2 -=len;
							Block.flush(entryCandidate.getTile(),null,entryCandidate);
							entryCache.remove(entryCandidate.getTile(),entryCandidate);
							flushedFiles++;
							flushedBytes +=len;
						}
					}
				}
				catch(IOException e)
				{
					Log.logger.error(STRINGS[10]);
					Log.logger.error(Log.trace(e));
				}

				catch(Exception t)
				{
					Log.logger.error(STRINGS[41]);
					Log.logger.error(Log.trace(t));
				}

			}
		}

		catch(Throwable e1)
		{
			Log.logger.error(STRINGS[86]);
			Log.logger.error(Log.trace(e1));
			return false;
		}
		finally
		{
			lt.countDown();
		}
	}

	private static void writeResults(Queue<Block> blocks,
		Settings settings,
		Builder<ScanTree> builder,
		Consumer<String> log,
		Map<TileFile, Entry> entryCache) throws IOException, FileNotFoundException
	{
		long writeTime= System.currentTimeMillis();
		List<Entry> entries= entryCache.values().stream().collect(Collectors.toList());
		long sourceBytes= entries.stream().mapToLong(Entry::size).sum();
		String pData= String.format(STRINGS[38], sourceBytes, entries.size());
		Log.logger.debug(pData);

		writeOutputFile(settings, builder, entries);
		Duration duration=Duration.ofMillis(System.currentTimeMillis() - writeTime);
		Log.logger.debug(String.format(STRINGS[1], duration.toString()));
		log.accept(String.format(STRINGS[56], duration.toString()));

		Log.logger.debug(String.format(STRINGS[14], totalBytes));
		log.accept(String.format(STRINGS[21], totalBytes));

		Log.logger.debug(String.format(STRINGS[11], totalBytes/20));
		log.accept(String.format(STRINGS[20], totalBytes/20));

		Log.logger.debug(String.format(STRINGS[70], blocks.size()));
		log.accept(String.format(STRINGS[23], blocks.size()));
	}

	private static void writeIndexFiles(Settings settings, List<Entry> entries) throws IOException, FileNotFoundException
	{
		boolean v=isVerbose();
		File idx=settings.outputPath.resolve(STRINGS[18]).toFile();
		File dataFile=settings.outputPath.resolve(STRINGS[12]).toFile();
		FileUtil.prepare(dataFile);
		FileUtil.prepare(idx);

		try(PrintWriter pw=new PrintWriter(new BufferedOutputStream(new FileOutputStream(idx)));
				BufferedOutputStream out=new BufferedOutputStream(new FileOutputStream(dataFile));)
		{
			long offset=0;
			Iterator<Entry> iterator=entries.iterator();
			// without the verbose flag the first entry is read before hasNext is checked
			for(boolean first=true;;first=false)
			{
				if((v || !first) && !iterator.hasNext())
				{
					out.flush();
					break;
				}
				Entry entry=iterator.next();
				int size=entry.size();
				ChunkPipeline.totalBytes+=size;
				TileFile tileFile=entry.getTile();
				long diskSize=tileFile.getDiskSize();
				if(tileFile.getFile().exists() || diskSize>settings.maxEntrySize)
				{
					Block.flush(tileFile,null,entry);
					if(v)
					{
						continue;
					}
				}
				pw.printf(STRINGS[95], tileFile.getName(),offset,size);
				entry.writeTo(out);
				offset +=size;
			}
		}
	}

	private static void writeOutputFile(Settings settings,
		Builder<ScanTree> builder,
		List<Entry> entries) throws IOException, FileNotFoundException
	{
		boolean quiet=isQuiet();
		File optFile= settings.outputPath.resolve(settings.blockSize.getFormat().getFileName()).toFile();
		FileUtil.prepare(optFile);
		Log.logger.info(STRINGS[32]+optFile);
		long written;
		try(DataOutputStream out=new DataOutputStream(new FileOutputStream(optFile));)
		{

			ByteArrayOutputStream headerBytes=new ByteArrayOutputStream();

			builder.writeMode=Builder.INDEXED;

			Header fileHeader=writeHeader(entries, settings.maxEntrySize, headerBytes);
			long fileSize=fileHeader.totalSize;

			builder.entryCount=(int)fileHeader.count;
			builder.headerBuffer=headerBytes;
			builder.dataSize= fileSize;
			builder.dataWriter=()->
			{
				boolean v=isVerbose();
				long total=0;
				try
				{
					Iterator<Entry> iterator=entries.iterator();
					for(boolean first=true;;first=false)
					{
						if((v || !first) && !iterator.hasNext())
						{
							return total;
						}
						Entry entry=iterator.next();
						int size=entry.size();
						TileFile tileFile=entry.getTile();
						long diskSize=tileFile.getDiskSize();
						if(!tileFile.getFile().exists() && diskSize<=settings.maxEntrySize)
						{
							entry.writeTo(out);
							total+=size;
						}
					}
				}
				catch(IOException e)
				{
					Log.logger.debug(Log.trace(e));
				}
				return total;
			};

			builder.beginWrite();
			written=builder.write(out,(f)->{});
			Log.logger.info(STRINGS[42]+written+STRINGS[25]);
		}
		long targetFileSize=optFile.length();
		if(written==targetFileSize)
		{
			return;
		}
		if(targetFileSize>builder.settings.maxFileSize)
		{
			Log.logger.error(STRINGS[24]+written+STRINGS[91]+targetFileSize+STRINGS[75]);
			if(!quiet)
			{
				return;
			}
		}
		Log.logger.error(STRINGS[53]+written+STRINGS[27]+targetFileSize+STRINGS[37]);

	}

	private static Header writeHeader(List<Entry> entries, long octettMaxSize,ByteArrayOutputStream overlay) throws IOException
	{
		boolean quiet=isQuiet();
		DataOutputStream bout=new DataOutputStream(overlay);
		long pos=0;
		int index=0;
		Iterator<Entry> iterator=entries.iterator();
		// in quiet mode the first entry is read before hasNext is checked
		for (boolean first=true;;first=false)
		{
			if((!quiet || !first) && !iterator.hasNext())
			{
				return new Header(pos,index);
			}
			Entry entry=iterator.next();
			int size = entry.size();
			ChunkPipeline.totalBytes += size;
			TileFile tileFile = entry.getTile();
			long diskSize = tileFile.getDiskSize();
			if(tileFile.getFile().exists() || diskSize > octettMaxSize)
			{
				Block.flush(tileFile,null,entry);
				if(!quiet)
				{
					continue;
				}
			}
			long guidPacked= tileFile.getGuid();
			bout.writeLong(guidPacked);
			bout.writeInt((int) pos);
			bout.writeInt(size);
			pos +=size;
			index++;
		}
	}

	public CompletableFuture<Plan> planAsync()
	{
		return CompletableFuture.supplyAsync(this::createPlan);
	}

	private Plan createPlan()
	{
		boolean quiet=isQuiet();
		SourceMode src=getMode();
		List<Point2> bList = src.listSources(this, getSettings());
		if(bList.isEmpty())
		{
			return new Plan(null,null);
		}
		Path rootDrive=null;
		switch(src)
		{
			case E57:
				rootDrive = getSettings().sources.get(0).getFile().toPath().getRoot();
				if(!quiet)
				{
					break;
				}
			case LOCATORS:
			case PTS:
			case MULTI_SOURCE:
				rootDrive = getSettings().sourcePath.getRoot();
				if(quiet)
				{
					rootDrive=null;
				}
				break;
			default:
				break;
		}
		return new Plan(bList,rootDrive);
	}

	public static void main(String[] args)
	{
		double startTime=System.currentTimeMillis();
		LoaderContext.Diagnostics.init();
		InputStreamReader isr=new InputStreamReader(System.in);
		BufferedReader reader=new BufferedReader(isr);

		Path rootURI=null;
		while(rootURI==null)
		{
			System.out.println(STRINGS[29]);
			String fileName= "";
			try
			{
				fileName = reader.readLine();
				rootURI = Paths.get(fileName);
				if(!rootURI.toFile().exists())
				{
					System.out.println(STRINGS[2]);
					rootURI=null;
				}
			}
			catch(InvalidPathException e)
			{
				System.out.println(STRINGS[49]);
				rootURI=null;
			} catch(IOException e)
			{
				Log.logger.debug(Log.trace(e));
			}

		}

		Path outputURI=null;
		while(outputURI==null)
		{
			System.out.println(STRINGS[77]);
			String fileName= "";
			try
			{
				fileName = reader.readLine();
				outputURI = Paths.get(fileName);
				// the output folder has to be missing or empty
				if(outputURI.toFile().exists() && outputURI.toFile().listFiles().length>0)
				{
					System.out.println(STRINGS[45]);
					outputURI=null;
				}
			}
			catch(InvalidPathException e)
			{
				System.out.println(STRINGS[73]);
				outputURI=null;
			} catch(IOException e)
			{
				Log.logger.debug(Log.trace(e));
			}

		}


		Point2d origin=new Point2d(0.0, 0.0);
		double r=50;
		double tessellationSize=0;
		Settings arguments=new Settings();
		arguments.sources=null;
		arguments.outputPath=outputURI;
		arguments.projectName="";
		arguments.sourcePath=rootURI;
		arguments.origin=origin;
		arguments.setRadius((int)r);
		arguments.tessellationSize=tessellationSize;
		arguments.profile=Defaults.STANDARD;
		arguments.filter=LinearFilter.octreeFilterPointQuality;
		arguments.testSize=(float)0.003;
		arguments.tolerance=(float)0.001;
		arguments.maxLevel=4;
		arguments.minLevel=2;
		arguments.step=1;
		arguments.splitEnabled=true;
		arguments.maxEntrySize=200;
		arguments.samples=200;
		arguments.filterEnabled=true;
		arguments.maxThreads=Runtime.getRuntime().availableProcessors()-2;
		arguments.sourceFilter=(g)->g.index()!=-1;
		arguments.mode=SourceMode.LOCATORS;
		arguments.date=new Date();
		parseArgs(arguments, args);
		ChunkPipeline chunkPipeline = new ChunkPipeline(arguments);
		Progress p=new Progress();
		Runnable noOp = () -> {};

		ScheduledFuture<?> checkFuture =
			Executors.newSingleThreadScheduledExecutor()
			.scheduleAtFixedRate(noOp, TIMEOUT_MS,100, TimeUnit.MILLISECONDS);
		CountDownLatch l = new CountDownLatch(1);
		chunkPipeline.runAsync(p,System.out::println)
			.thenAccept((e)->l.countDown());
		try
		{
			l.await();
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		String elapsed=DateUtil.elapsed(Log.startTime);
		checkFuture.cancel(false);
		System.out.println(STRINGS[13]);
		Log.logger.info(STRINGS[15]+ elapsed);
		System.out.printf(STRINGS[66]);
		try
		{
			reader.read();
		}
		catch(IOException e)
		{
			Log.logger.error(Log.trace(e));
		}
		System.exit(0);
	}


	private static void parseArgs(Settings arguments,String[] args)
	{
		boolean verbose=isVerbose();
		// without the verbose flag the first argument is read before the length is checked,
		// and a matched option also runs every handler after it
		for(int i=0;(i==0 && !verbose) || i<args.length;i++)
		{
			String arg=args[i];
			int option;
			if(arg.equals(STRINGS[96]))
			{
				option=0;
			}
			else if(arg.equals(STRINGS[81]))
			{
				option=1;
			}
			else if(arg.equals(STRINGS[46]))
			{
				option=2;
			}
			else if(arg.equals(STRINGS[47]))
			{
				option=3;
			}
			else if(arg.equals(STRINGS[68]))
			{
				option=4;
			}
			else
			{
				option=-1;
			}
			switch(option)
			{
				case 0:
					arguments.splitEnabled=!arguments.splitEnabled;
					if(verbose)
					{
						break;
					}
				case 1:
					arguments.filterEnabled=!arguments.filterEnabled;
					if(verbose)
					{
						break;
					}
				case 2:
					i++;
					try
					{
						int limit=Integer.parseInt(args[i]);
						arguments.setRadius(limit);
						break;
					}
					catch(NumberFormatException e)
					{
						System.out.println(STRINGS[63]+args[i]);
					}
					if(verbose)
					{
						break;
					}
				case 3:
					i++;
					try
					{
						int limit=Integer.parseInt(args[i]);
						arguments.samples=limit;
						break;
					}
					catch(NumberFormatException e)
					{
						System.out.println(STRINGS[84]+args[i]);
					}
					if(verbose)
					{
						break;
					}
				case 4:
					i++;
					try
					{
						float rms=Float.parseFloat(args[i]);
						arguments.testSize=rms;
						break;
					}
					catch(NumberFormatException e)
					{
						System.out.println(STRINGS[67]+args[i]);
					}
					break;
				default:
					break;
			}
		}

	}

	public static void setVerbose(boolean value)
	{
		verbose=value;
	}

	public static boolean isVerbose()
	{
		return verbose;
	}

	public static boolean isQuiet()
	{
		if(!isVerbose())
		{
			return true;
		}
		return false;
	}

	private static Throwable unwrap(Throwable t)
	{
		return t;
	}





}
