/*
 * Reply of queryMemberList: the members found, under the JSON key memberList.
 */
package org.server.memeber.crm.response;

import java.util.List;

import org.server.memeber.crm.Member;

public class MemberQueryResponse extends BaseResponse {
	private List<Member> memberList;

	public List<Member> getMemberList() {
		return memberList;
	}
}
