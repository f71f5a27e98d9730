/*
 * Periodically goes through every configured database and resends queued submissions to a remote
 * B2B SOAP service, probing a test-service endpoint before each real send. run reads the database
 * map and calls zpracujFrontu for each entry. zpracujFrontu builds a DataSource, replaces the
 * shared mainService and modifyData fields, updates incomplete records, then expires or sends each
 * queued protocol according to its submission type. Items whose send reply is SERVER_ERROR are
 * collected as list indexes and passed to PosliZnovu, which retries them in three delayed rounds
 * and sets state "X" on whatever is left. scheduledMessage is the single call into MessageService,
 * so modifyData must be set by zpracujFrontu before any send.
 */
package cz.jalmenex.eneschopenkaserver.scheduler;

import cz.jalmenex.eneschopenkaserver.core.AisInfoWrapper;
import cz.jalmenex.eneschopenkaserver.core.ServerCoreConfig;
import cz.jalmenex.eneschopenkaserver.core.ServletLookup;
import cz.jalmenex.eneschopenkaserver.model.Nevyplnene;
import cz.jalmenex.eneschopenkaserver.model.Protokol;
import cz.jalmenex.eneschopenkaserver.repository.ProtokolRepository;
import cz.jalmenex.eneschopenkaserver.service.MainService;
import cz.jalmenex.eneschopenkaserver.service.MessageService;
import cz.jalmenex.eneschopenkaserver.service.ModifyData;
import cz.jalmenex.eneschopenkaserver.utils.TestXML;
import cz.jalmenex.eneschopenkaserver.utils.TextUtils;
import cz.jalmenex.eneschopenkaserver.utils.XMLElemValue;

import java.io.IOException;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.sql.DataSource;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

@Service
public class Fronta
{
	/**
	 * Injected through the constructor and used only by scheduledMessage to perform each SOAP
	 * exchange.
	 */
	private final MessageService messageService;

	private static final Logger logger = LoggerFactory.getLogger(Fronta.class);
	/**
	 * 1200000 ms is 20 minutes. With fixedDelay it is measured from the end of one run to the
	 * start of the next, so long retry sleeps push later runs back.
	 */
	private static final long FIXED_DELAY = 1200000L;
	/**
	 * 60000 ms, so the first run starts one minute after the bean is scheduled.
	 */
	private static final long INIT_DELAY = 60000L;
	/**
	 * 300000 ms is 5 minutes. PosliZnovu sleeps this long before each of its three rounds,
	 * blocking the calling thread for at least 15 minutes whenever anything failed.
	 */
	private static final long RETRY_DELAY = 300000L;
	/**
	 * 60000 ms: a protocol is sent only once more than one minute has passed since its
	 * Datum_odeslani.
	 */
	private static final long SEND_TIMEOUT = 60000L;
	/**
	 * 604800000 ms is 7 days (7 × 24 × 3600 × 1000). Protocols submitted longer ago than this are
	 * set to state "X" and not sent.
	 */
	private static final long SEND_TIMEOUT_WEEK = 604800000L;
	/**
	 * Reply bodies compared against scheduledMessage results. An exception or empty reply yields
	 * "", which equals neither value.
	 */
	String SERVER_OK = "OK";
	String SERVER_ERROR = "SERVER_ERROR";
	/**
	 * Reassigned on every zpracujFrontu call for the database being processed. PosliZnovu and
	 * scheduledMessage read these fields, so they always act on the most recently processed
	 * database.
	 */
	private MainService mainService;
	private ModifyData modifyData;

	public Fronta(MessageService messageService
	)
	{
		this.messageService = messageService;
	}

	/**
	 * Opens a lookup, resolves the DataSource for one URL/type pair and destroys the lookup again
	 * before returning, so each call does its own init/destroy cycle.
	 */
	private DataSource getDataSource(String AisUrl, String AisType) throws SQLException
	{
		ServletLookup servletLookup = new ServletLookup();
		servletLookup.init();
		DataSource dataSource = servletLookup.getDataSourceFromURLTYPE(AisUrl, AisType);
		servletLookup.destroy();
		return dataSource;
	}

	/**
	 * Scheduled entry point. It gets the database map from a short-lived lookup that is destroyed
	 * before any processing, then handles each database in turn.
	 */
	@Scheduled(fixedDelay = FIXED_DELAY, initialDelay = INIT_DELAY)
	public void run() throws SQLException,
			IOException
	{
		ServletLookup servletLookup = new ServletLookup();
		servletLookup.init();
		Map<String, String> dbs = servletLookup.readDatabases();
		servletLookup.destroy();
		// A null map means there are no databases to process, so the run ends without doing
		// anything.
		if (dbs == null)
		{
			return;
		}
		dbs.forEach((key, value) ->
		{
			try
			{
				// Each map value is parsed by AisInfoWrapper into the URL and type that identify
				// one database. The key is not used.
				AisInfoWrapper aisInfoWrapper = new AisInfoWrapper(value);
				zpracujFrontu(aisInfoWrapper.getAisUrl(), aisInfoWrapper.getAisType());
			} catch (IOException | SAXException | ParserConfigurationException | SQLException e)
			{
				// Checked exceptions cannot leave the forEach lambda, so they are rethrown
				// unchecked with only the message kept. This ends the forEach, so databases later
				// in the map are not processed in this run.
				throw new RuntimeException(e.getMessage());
			}
		});
	}

	/**
	 * Processes the queue of one database. The database must report its schema with
	 * checkIfSchemaExists() == 1, or nothing at all is done. errList collects indexes into
	 * protokols, not protocol ids, so it is only meaningful together with that exact list.
	 */
	public void zpracujFrontu(String AisUrl, String AisType) throws IOException,
			SAXException,
			ParserConfigurationException,
			SQLException
	{
		List<Integer> errList = new ArrayList<>();
		DataSource dataSource = getDataSource(AisUrl, AisType);
		mainService = new MainService(dataSource);
		modifyData = new ModifyData(dataSource);
		if (mainService.checkIfSchemaExists() == 1)
		{
			ProtokolRepository protokolRepository = new ProtokolRepository(dataSource);
			List<Nevyplnene> nevyplnene = protokolRepository.getProtokolNevyplnene();
			// Before any sending, every record from getProtokolNevyplnene is passed with its id,
			// submission type and AIS XML to UpdateNevyplnene.
			for (int i = 0; i < nevyplnene.size(); i++)
			{
				modifyData.UpdateNevyplnene(nevyplnene.get(i).getId_protokol(), nevyplnene.get(i).getTyp_podani(), nevyplnene.get(i).getXml_ais());
			}
			//CHECK PATH TO CERT
			if (TextUtils.GetCertPath().isEmpty() && ServerCoreConfig.GetCoreConfigVariable("add", "ereceptServerUrl").isEmpty())
			{
				return;
			}
			List<Protokol> protokols = protokolRepository.getProtokolFronta();
			for (int i = 0; i < protokols.size(); i++)
			{
				long IntervalOdOdeslani;
				// Rows without a submission date are skipped without any state change and stay in
				// the queue for later runs.
				if (protokols.get(i).getDatum_podani() == null)
				{
					continue;
				}
				// Example: a protocol submitted 8 days ago gives about 691200000 ms, which exceeds
				// SEND_TIMEOUT_WEEK, so it gets state "X" and is not sent. This check comes before
				// the Datum_odeslani null check, so expiry applies even to rows never sent.
				IntervalOdOdeslani = Duration.between(protokols.get(i).getDatum_podani(), LocalDateTime.now()).toMillis();
				if (IntervalOdOdeslani > SEND_TIMEOUT_WEEK)
				{
					mainService.zmenStav(protokols.get(i).getId_protokol(), "X", false);
					continue;
				}
				if (protokols.get(i).getDatum_odeslani() == null)
				{
					continue;
				}
				// Example: Datum_odeslani 30 seconds ago gives 30000 ms, which is not above 60000,
				// so the row is left for a later run. 90 seconds gives 90000 ms, and the row is
				// sent.
				IntervalOdOdeslani = Duration.between(protokols.get(i).getDatum_odeslani(), LocalDateTime.now()).toMillis();
				if (IntervalOdOdeslani > SEND_TIMEOUT)
				{
					String xmlAis = TextUtils.NulltoString(protokols.get(i).getXml_ais());
					// Without AIS XML there is nothing to send, so the protocol gets state "X"
					// right away.
					if (xmlAis.equals(""))
					{
						mainService.zmenStav(protokols.get(i).getId_protokol(), "X", false);
						continue;
					}
					// The certificate number inside OrganizaceInfo selects the client certificate
					// for both the probe and the real send. If it is empty, the protocol gets
					// state "X".
					String certName = XMLElemValue.getXMLNodeValue(xmlAis, "OrganizaceInfo", "", "CisloCertifikatu");
					if (certName.equals(""))
					{
						mainService.zmenStav(protokols.get(i).getId_protokol(), "X", false);
						continue;
					}
					String klientId = XMLElemValue.getXMLNodeValue(xmlAis, "KlientInfo", "", "KlientId");
					String klientIco = XMLElemValue.getXMLNodeValue(xmlAis, "OrganizaceInfo", "", "ICO");
					// Fills the test-service template with the current time, client id and ICO, in
					// that order, to build the probe request.
					String testServiceXml = String.format(TestXML.IkreDpnTestService, LocalDateTime.now(), klientId, klientIco);
					HttpHeaders headers = MessageService.createInvokeHeader(protokols.get(i).isTest());

					// Probe call with a null srcPodani. Only an exact "OK" body goes on to the
					// real send. Any other reply leaves the protocol untouched and does not add it
					// to errList.
					if (scheduledMessage(headers, testServiceXml, certName, "/DpnTestService", "IkreDpnTestService",
							"https://%s.cssz.cz/B2B/IkreDpnTestService-v1", null).equals(SERVER_OK))
					{
						String typPodani = protokols.get(i).getTyp_podani();
						// Each recognised submission type maps to its own target path, SOAP
						// action, URL template and source tag. DPN types use the
						// IkreDpnPripravPodani-v1 template, and the NP types from HOLNP on use
						// IkreNpPripravPodani-v1. A type not listed here is not sent and not
						// retried.
						if (typPodani.equals("HOL"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniHol", "IkreDpnPripravPodaniHol",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Hol").equals(SERVER_ERROR))
							{
								// Only an exact SERVER_ERROR body queues a retry. An empty result,
								// which comes from an exception or a missing body, does not.
								errList.add(i);
							}
						} else if (typPodani.equals("PTDPN"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniPtdpn", "IkreDpnPripravPodaniPtdpn",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Ptdpn").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("RDPN1"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniRdpn1", "IkreDpnPripravPodaniRdpn1",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Rdpn1").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("RDPN3"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniRdpn3", "IkreDpnPripravPodaniRdpn3",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Rdpn3").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("ZOLUSOU"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZolusou", "IkreDpnPripravPodaniZolusou",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zolusou").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("ZOLUSU"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZolusu", "IkreDpnPripravPodaniZolusu",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zolusu").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("ZPNPUS"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZpnpus", "IkreDpnPripravPodaniZpnpus",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zpnpus").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("ZUSPVY"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZuspvy", "IkreDpnPripravPodaniZuspvy",
									"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zuspvy").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("HOLNP"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniHol", "IkreNpPripravPodaniHolNp",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "HolNp").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("PDP"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniPdp", "IkreNpPripravPodaniPdp",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Pdp").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("PHDZD"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniPhdzd", "IkreNpPripravPodaniPhdzd",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Phdzd").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("PTNP"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniPtnp", "IkreNpPripravPodaniPtNp",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Ptnp").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("RPDP1"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpdp1", "IkreNpPripravPodaniRpdp1",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpdp1").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("RPDP2"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpdp2", "IkreNpPripravPodaniRpdp2",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpdp2").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("RPOP1"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpop1", "IkreNpPripravPodaniRpop1",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpop1").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						} else if (typPodani.equals("RPOP2"))
						{
							if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpop2", "IkreNpPripravPodaniRpop2",
									"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpop2").equals(SERVER_ERROR))
							{
								errList.add(i);
							}
						}
					}
				}
			}
			// Retries start only after the whole list has been walked, so all first attempts for
			// this database happen before the first retry delay.
			if (!errList.isEmpty())
			{
				PosliZnovu(errList, protokols);
			}
		}
	}

	/**
	 * Retries the protocols at the given indexes of protokolList. Every failed index is tried in
	 * each of three rounds, and each round starts with a RETRY_DELAY sleep. The loop does not stop
	 * once the list is empty, so the thread always sleeps three times (15 minutes). Indexes are
	 * removed only on an "OK" reply.
	 */
	private void PosliZnovu(List<Integer> errorList, List<Protokol> protokolList) throws IOException, SAXException, ParserConfigurationException
	{
		for (int i = 0; i < 3; i++)
		{
			try
			{
				// An interruption is only logged, and the round goes ahead as if the sleep had
				// finished.
				Thread.sleep(RETRY_DELAY);
			} catch (InterruptedException e)
			{
				logger.error(e.getMessage());
			}
			Iterator<Integer> iterator = errorList.iterator();
			while (iterator.hasNext())
			{
				Integer idx = iterator.next();
				// The XML values and the probe request are derived again on each attempt because
				// only indexes were kept.
				String xmlAis = protokolList.get(idx).getXml_ais();
				String certName = XMLElemValue.getXMLNodeValue(xmlAis, "OrganizaceInfo", "", "CisloCertifikatu");
				String klientId = XMLElemValue.getXMLNodeValue(xmlAis, "KlientInfo", "", "KlientId");
				String klientIco = XMLElemValue.getXMLNodeValue(xmlAis, "OrganizaceInfo", "", "ICO");
				String testServiceXml = String.format(TestXML.IkreDpnTestService, LocalDateTime.now(), klientId, klientIco);
				HttpHeaders headers = MessageService.createInvokeHeader(protokolList.get(idx).isTest());
				// Unlike the first pass, a failed probe here only leaves the index in the list for
				// the next round or for the final state change.
				if (scheduledMessage(headers, testServiceXml, certName, "/DpnTestService", "IkreDpnTestService",
						"https://%s.cssz.cz/B2B/IkreDpnTestService-v1", null).equals(SERVER_OK))
				{
					String typPodani = protokolList.get(idx).getTyp_podani();
					if (typPodani.equals("HOL"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniHol", "IkreDpnPripravPodaniHol",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Hol").equals(SERVER_OK))
						{
							// iterator.remove is used so the list can shrink while it is being
							// walked. Removing through the list itself would break the iteration.
							iterator.remove();
						}
					} else if (typPodani.equals("PTDPN"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniPtdpn", "IkreDpnPripravPodaniPtdpn",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Ptdpn").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("RDPN1"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniRdpn1", "IkreDpnPripravPodaniRdpn1",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Rdpn1").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("RDPN3"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniRdpn3", "IkreDpnPripravPodaniRdpn3",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Rdpn3").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("ZOLUSOU"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZolusou", "IkreDpnPripravPodaniZolusou",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zolusou").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("ZOLUSU"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZolusu", "IkreDpnPripravPodaniZolusu",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zolusu").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("ZPNPUS"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZpnpus", "IkreDpnPripravPodaniZpnpus",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zpnpus").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("ZUSPVY"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/DpnPripravPodaniZuspvy", "IkreDpnPripravPodaniZuspvy",
								"https://%s.cssz.cz/B2B/IkreDpnPripravPodani-v1", "Zuspvy").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("HOLNP"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniHol", "IkreNpPripravPodaniHolNp",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "HolNp").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("PDP"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniPdp", "IkreNpPripravPodaniPdp",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Pdp").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("PHDZD"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniPhdzd", "IkreNpPripravPodaniPhdzd",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Phdzd").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("PTNP"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniPtnp", "IkreNpPripravPodaniPtNp",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Ptnp").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("RPDP1"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpdp1", "IkreNpPripravPodaniRpdp1",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpdp1").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("RPDP2"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpdp2", "IkreNpPripravPodaniRpdp2",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpdp2").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("RPOP1"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpop1", "IkreNpPripravPodaniRpop1",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpop1").equals(SERVER_OK))
						{
							iterator.remove();
						}
					} else if (typPodani.equals("RPOP2"))
					{
						if (scheduledMessage(headers, xmlAis, certName, "/NpPripravPodaniRpop2", "IkreNpPripravPodaniRpop2",
								"https://%s.cssz.cz/B2B/IkreNpPripravPodani-v1", "Rpop2").equals(SERVER_OK))
						{
							iterator.remove();
						}
					}
				}
			}
		}
		// Whatever still failed after all retries is marked as failed
		if (!errorList.isEmpty())
		{
			// Each remaining index is removed and its protocol set to state "X" through
			// mainService, which holds the service of the database last processed by
			// zpracujFrontu.
			Iterator<Integer> iterator = errorList.iterator();
			while (iterator.hasNext())
			{
				Integer idx = iterator.next();
				iterator.remove();
				mainService.zmenStav(protokolList.get(idx).getId_protokol(), "X", false);
			}
		}
	}

	/**
	 * Returns the response body as a string, or "" if there is no body or any exception occurs.
	 * Exceptions are logged and never rethrown, so one failed exchange does not stop the queue.
	 * srcPodani is null for the test-service probe.
	 */
	private String scheduledMessage(HttpHeaders headers, String requestData,
	                                String certName, String targetService, String soapAction, String soapUrl, String srcPodani)
	{
		try
		{
			ResponseEntity response = messageService.processMessage(headers, requestData, true,
					certName, targetService, modifyData, soapAction, soapUrl, srcPodani);
			// Both checks must pass before the body is converted, so a missing body is returned as
			// "" rather than "null".
			if (response.hasBody() && Objects.nonNull(response.getBody()))
			{
				return String.valueOf(response.getBody());
			}
			return "";
		} catch (Exception exception)
		{
			logger.error(exception.getMessage());
			return "";
		}
	}
}
